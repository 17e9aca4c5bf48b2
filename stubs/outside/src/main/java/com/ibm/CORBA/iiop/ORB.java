// Stand-in for the ORB of the maker's application server and applet runtime (outside code, not
// served by any registry). It resolves an IOR string ("IOR:" and hex digits) to a reference of the
// object it names; the server behind it is the host stand-in. Its one initial service is the
// sign-in service's "SecurityCurrent". What no caller uses throws NO_IMPLEMENT.
package com.ibm.CORBA.iiop;

import java.applet.Applet;
import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.Environment;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Object;
import org.omg.CORBA.Request;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UnionMember;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.portable.OutputStream;

import com.ibm.ISecurityLocalObjectBaseL13Impl.CurrentImpl;

public class ORB extends org.omg.CORBA.ORB {

    private final CurrentImpl current = new CurrentImpl();

    /** Nothing to set: the connection options (SSL) aren't served. */
    protected void set_parameters(Applet applet, Properties props) {
    }

    /**
     * Arguments and properties are ignored here too, where a full ORB takes its settings from
     * them.
     */
    protected void set_parameters(String[] args, Properties props) {
    }

    public Object string_to_object(String ior) {
        // Only the form is checked, "IOR:" then whole pairs of hex digits; unlike a full ORB,
        // nothing inside is decoded.
        if (ior == null || !ior.matches("IOR:([0-9a-fA-F]{2})+"))
            throw new BAD_PARAM("Not an IOR: " + ior);
        // The reference reaches no server: as a LocalObject it throws NO_IMPLEMENT on remote
        // requests, and only toString gives the IOR back.
        return new LocalObject() {
            public String toString() {
                return ior;
            }
        };
    }

    public Object resolve_initial_references(String name) throws InvalidName {
        if (!name.equals("SecurityCurrent"))
            throw new InvalidName(name);
        return current;
    }

    public String object_to_string(Object obj) { throw new NO_IMPLEMENT(); }
    public NVList create_list(int count) { throw new NO_IMPLEMENT(); }
    public NamedValue create_named_value(String s, Any any, int flags) { throw new NO_IMPLEMENT(); }
    public ExceptionList create_exception_list() { throw new NO_IMPLEMENT(); }
    public ContextList create_context_list() { throw new NO_IMPLEMENT(); }
    public Context get_default_context() { throw new NO_IMPLEMENT(); }
    public Environment create_environment() { throw new NO_IMPLEMENT(); }
    public void send_multiple_requests_oneway(Request[] req) { throw new NO_IMPLEMENT(); }
    public void send_multiple_requests_deferred(Request[] req) { throw new NO_IMPLEMENT(); }
    public boolean poll_next_response() { throw new NO_IMPLEMENT(); }
    public Request get_next_response() { throw new NO_IMPLEMENT(); }
    public String[] list_initial_services() { throw new NO_IMPLEMENT(); }
    public TypeCode create_struct_tc(String id, String name, StructMember[] members) { throw new NO_IMPLEMENT(); }
    public TypeCode create_union_tc(String id, String name, TypeCode type, UnionMember[] members) { throw new NO_IMPLEMENT(); }
    public TypeCode create_enum_tc(String id, String name, String[] members) { throw new NO_IMPLEMENT(); }
    public TypeCode create_alias_tc(String id, String name, TypeCode type) { throw new NO_IMPLEMENT(); }
    public TypeCode create_exception_tc(String id, String name, StructMember[] members) { throw new NO_IMPLEMENT(); }
    public TypeCode create_interface_tc(String id, String name) { throw new NO_IMPLEMENT(); }
    public TypeCode create_string_tc(int bound) { throw new NO_IMPLEMENT(); }
    public TypeCode create_wstring_tc(int bound) { throw new NO_IMPLEMENT(); }
    public TypeCode create_sequence_tc(int bound, TypeCode type) { throw new NO_IMPLEMENT(); }
    public TypeCode create_recursive_sequence_tc(int bound, int offset) { throw new NO_IMPLEMENT(); }
    public TypeCode create_array_tc(int length, TypeCode type) { throw new NO_IMPLEMENT(); }
    public TypeCode get_primitive_tc(TCKind kind) { throw new NO_IMPLEMENT(); }
    public Any create_any() { throw new NO_IMPLEMENT(); }
    public OutputStream create_output_stream() { throw new NO_IMPLEMENT(); }
}
