/*
 * Holds what identifies a callable reference: its receiver, declaring class, name and signature.
 * getKotlinClass wraps the declaring class as a PackageReference or a JavaClassReference, chosen
 * by useKotlin.
 */
package app.reflect;

import java.io.Serializable;

import reflection.ReflectedCallable;

public abstract class ClassReferenceBase implements ReflectedCallable, Serializable {
    /**
     * Because it is transient, this field is not serialized, so a deserialized copy starts with it
     * null.
     */
    public transient ReflectedCallable reflected;
    public final Object receiver;
    public final Class jClass;
    public final String name;
    public final String signature;
    public final boolean useKotlin;

    public ClassReferenceBase(Object receviver, Class klass, String name, String signature, boolean useKotlin) {
        this.receiver = receviver;
        this.jClass = klass;
        this.name = name;
        this.signature = signature;
        this.useKotlin = useKotlin;
    }

    public final KClassRef getKotlinClass() {

        Class jClass_1=this.jClass;

        // When no declaring class is set, null is returned instead of a wrapper.
        if(jClass_1==null) return null;
        else if(useKotlin) {
            // top-level declarations belong to a package
            return new PackageReference(jClass_1);
        } else {
            return new JavaClassReference(jClass_1);
        }
    }
}
