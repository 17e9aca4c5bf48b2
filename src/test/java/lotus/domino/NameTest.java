/*
 * Checks how Name splits hierarchical, abbreviated, flat and Internet-style names into their parts
 * and rebuilds the canonical and abbreviated forms.
 */
package lotus.domino;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NameTest {

    @TempDir Path data;

    @Test
    void partsOfHierarchicalPlainAndInternetNames() throws Exception {
        Session s = BackEnd.session(data);
        Name n = s.createName("CN=Jo Doe/OU=Dev/OU=Sales/O=Acme/C=US");
        assertTrue(n.isHierarchical());
        assertEquals("Jo Doe/Dev/Sales/Acme/US", n.getAbbreviated());
        assertEquals("Jo Doe", n.getCommon());
        assertEquals("Acme", n.getOrganization());
        assertEquals("Dev", n.getOrgUnit1());
        assertEquals("Sales", n.getOrgUnit2());
        // An absent third unit reads as an empty string.
        assertEquals("", n.getOrgUnit3());
        assertEquals("US", n.getCountry());
        // The keyword lists country, organization and the units in reverse, joined by backslashes:
        // C, O, second unit, first unit.
        assertEquals("US\\Acme\\Sales\\Dev", n.getKeyword());

        Name abbreviated = s.createName("Jo Doe/Sales/Acme", "en");
        // Here the last part becomes O and the one between becomes OU.
        assertEquals("CN=Jo Doe/OU=Sales/O=Acme", abbreviated.getCanonical());
        assertEquals("", abbreviated.getCountry());
        assertEquals("en", abbreviated.getLanguage());

        Name plain = s.createName("Jo Doe");
        assertFalse(plain.isHierarchical());
        assertEquals("Jo Doe", plain.getCanonical());
        assertEquals("Jo Doe", plain.getAbbreviated());
        assertEquals("Jo Doe", plain.getCommon());
        assertEquals("", plain.getOrganization());

        // The address sits in angle brackets, the phrase before it and the comment in parentheses;
        // the common name comes from the phrase.
        Name internet = s.createName("Jo Doe <jo@acme.com> (work)");
        assertEquals("jo@acme.com", internet.getAddr821());
        assertEquals("jo", internet.getAddr822LocalPart());
        assertEquals("Jo Doe", internet.getAddr822Phrase());
        assertEquals("work", internet.getAddr822Comment1());
        assertEquals("Jo Doe", internet.getCommon());
    }
}
