/*
 * Wraps a class that stands for a package. Equality and hashing follow the wrapped class, and its
 * text says Kotlin reflection is unavailable.
 */
package app.reflect;

public final class PackageReference implements KClassRef {
    public final Class<?> jClass;

    public PackageReference(Class<?> cls) {
        this.jClass = cls;
    }

    @Override
    public final Class<?> getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another PackageReference can be equal. A JavaClassReference for the same class is
        // not.
        return (obj instanceof PackageReference) && RuntimeChecks.areEqual(this.jClass, ((PackageReference) obj).jClass);
    }

    @Override
    public final int hashCode() {
        // This throws NullPointerException if the reference was built with a null class.
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
