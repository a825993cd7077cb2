/*
 * Base for function objects that store a fixed arity and print their function interface type
 * without its package prefix.
 */
package app.reflect;

import java.io.Serializable;

public abstract class LambdaBase implements FunctionBase, Serializable {
    public final int arity;

    public LambdaBase(int i) {
        this.arity = i;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final String toString() {
        // This reads the first interface declared directly on the runtime class, including its
        // type arguments.
        String reverse = getClass().getGenericInterfaces()[0].toString();
        // strip the package of the Kotlin function interface
        String str = "kotlin.jvm.functions.";
        if(reverse.startsWith(str)) {
            // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<A,
            // B>" becomes "Function1<A, B>".
            String substring=reverse.substring(21);
            return substring;
        }
        else {
            return reverse;
        }
    }
}
