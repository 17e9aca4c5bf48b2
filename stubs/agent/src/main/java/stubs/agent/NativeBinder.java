// Part of the stand-in for the host back-end: a Java agent that binds each native method of the
// lotus. classes to a public static method of the stand-in, and drops their System.loadLibrary and
// System.load calls (the stand-in is the library).
//
// Native R m(P...) of class a.b.C becomes a call of stubs.a.b.CHost.m(self, P...) (static natives:
// no self; self typed as Object or as a.b.C; or self and every lotus. parameter typed as Object), a
// method of the host class or of its stubs. superclasses; instance natives go through HostCall. A
// native without such a host method stays native.
package stubs.agent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public final class NativeBinder implements ClassFileTransformer {

    public static void premain(String args, Instrumentation inst) {
        HostCall.start();
        inst.addTransformer(new NativeBinder());
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || !name.startsWith("lotus/") || loader == null)
            return null;
        try {
            Set<String> hostMethods = hostMethods(loader, "stubs/" + name + "Host");
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            Binder binder = new Binder(writer, name, hostMethods);
            reader.accept(binder, 0);
            return binder.changed ? writer.toByteArray() : null;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    // The public static methods of a host class and its stubs. superclasses, as name + descriptor,
    // read without loading them.
    private static Set<String> hostMethods(ClassLoader loader, String host) throws IOException {
        Set<String> methods = new HashSet<>();
        try (InputStream in = loader.getResourceAsStream(host + ".class")) {
            if (in == null)
                return methods;
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                public void visit(int version, int access, String name, String sig, String superName, String[] itfs) {
                    try {
                        if (superName.startsWith("stubs/"))
                            methods.addAll(hostMethods(loader, superName));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }

                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                    if ((access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC)) == (Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC))
                        methods.add(name + desc);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
        return methods;
    }

    /** The wrapper class of a primitive type. */
    private static String box(Type t) {
        return "java/lang/" + new String[] {"", "Boolean", "Character", "Byte", "Short", "Integer", "Float", "Long", "Double"}[t.getSort()];
    }

    private static final class Binder extends ClassVisitor {
        private final String owner;
        private final Set<String> hostMethods;
        boolean changed;

        Binder(ClassVisitor next, String owner, Set<String> hostMethods) {
            super(Opcodes.ASM9, next);
            this.owner = owner;
            this.hostMethods = hostMethods;
        }

        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
            if ((access & Opcodes.ACC_NATIVE) != 0) {
                boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
                String params = desc.substring(1, desc.indexOf(')')), result = desc.substring(desc.indexOf(')'));
                String hostDesc = null;
                for (String self : isStatic ? new String[] {""} : new String[] {"Ljava/lang/Object;", "L" + owner + ";"}) {
                    for (String p : new String[] {params, params.replaceAll("Llotus/[^;]*;", "Ljava/lang/Object;")})
                        if (hostDesc == null && hostMethods.contains(name + "(" + self + p + result))
                            hostDesc = "(" + self + p + result;
                }
                if (hostDesc != null) {
                    changed = true;
                    MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, name, desc, sig, exc);
                    mv.visitCode();
                    Type[] args = Type.getArgumentTypes(desc);
                    if (isStatic) {
                        // Host.name(args...): static natives (threads, new sessions) on the caller's thread
                        int slot = 0;
                        for (Type arg : args) {
                            mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
                            slot += arg.getSize();
                        }
                        mv.visitMethodInsn(Opcodes.INVOKESTATIC, "stubs/" + owner + "Host", name, hostDesc, false);
                        mv.visitInsn(Type.getReturnType(desc).getOpcode(Opcodes.IRETURN));
                        mv.visitMaxs(0, 0);
                        mv.visitEnd();
                        return null;
                    }
                    // HostCall.call(new Object[] {self, args...}, C.class, name, hostDesc), unboxed
                    int slot = 0, i = 0;
                    mv.visitLdcInsn(args.length + 1);
                    mv.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
                    mv.visitInsn(Opcodes.DUP);
                    mv.visitLdcInsn(i++);
                    mv.visitVarInsn(Opcodes.ALOAD, slot++);
                    mv.visitInsn(Opcodes.AASTORE);
                    for (Type arg : args) {
                        mv.visitInsn(Opcodes.DUP);
                        mv.visitLdcInsn(i++);
                        mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
                        if (arg.getSort() < Type.ARRAY)
                            mv.visitMethodInsn(Opcodes.INVOKESTATIC, box(arg), "valueOf", "(" + arg.getDescriptor() + ")L" + box(arg) + ";", false);
                        mv.visitInsn(Opcodes.AASTORE);
                        slot += arg.getSize();
                    }
                    mv.visitLdcInsn(Type.getObjectType(owner));
                    mv.visitLdcInsn(name);
                    mv.visitLdcInsn(hostDesc);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, "stubs/agent/HostCall", "call",
                        "([Ljava/lang/Object;Ljava/lang/Class;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/Object;", false);
                    Type ret = Type.getReturnType(desc);
                    if (ret.getSort() == Type.VOID) {
                        mv.visitInsn(Opcodes.POP);
                    } else if (ret.getSort() < Type.ARRAY) {
                        mv.visitTypeInsn(Opcodes.CHECKCAST, box(ret));
                        mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, box(ret), ret.getClassName() + "Value", "()" + ret.getDescriptor(), false);
                    } else {
                        mv.visitTypeInsn(Opcodes.CHECKCAST, ret.getInternalName());
                    }
                    mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
                    mv.visitMaxs(0, 0);
                    mv.visitEnd();
                    return null;
                }
            }
            return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, sig, exc)) {
                public void visitMethodInsn(int op, String cls, String method, String mdesc, boolean itf) {
                    if (op == Opcodes.INVOKESTATIC && cls.equals("java/lang/System")
                            && (method.equals("loadLibrary") || method.equals("load"))) {
                        changed = true;
                        // The library name is popped instead of passed on, so no native library is
                        // loaded. The real System.loadLibrary and System.load would load one, or
                        // throw UnsatisfiedLinkError when it can't be found.
                        super.visitInsn(Opcodes.POP);
                    }
                    else
                        super.visitMethodInsn(op, cls, method, mdesc, itf);
                }
            };
        }
    }
}
