// Stand-in for the host back-end: the natives of lotus.notes.Newsletter, served as those of
// lotus.domino.local.Newsletter.
package stubs.lotus.notes;

public class NewsletterHost extends stubs.lotus.domino.local.NewsletterHost {
}
