/*
 * Validates a cast to a two-argument function type and throws ClassCastException with a
 * descriptive message when the object's arity is not 2.
 */
package app.reflect;

import core.Function;
import functions.Function0;
import functions.Function1;
import functions.Function2;

public abstract class Function2Checker {
    // rejects any non-null value that is not a two-argument function
    public static void checkFunction2Cast(Object obj) {
        // null passes. For other objects, a FunctionBase reports its own arity, Function0, 1 or 2
        // give 0, 1 or 2, and anything else gives -1.
        if (obj != null && (!(obj instanceof Function) || (obj instanceof FunctionBase ? ((FunctionBase) obj).getArity() : obj instanceof Function0 ? 0 : obj instanceof Function1 ? 1 : obj instanceof Function2 ? 2 : -1) != 2)) {
            // For example, a String gives "java.lang.String cannot be cast to
            // kotlin.jvm.functions.Function2".
            String name = obj.getClass().getName().concat(" cannot be cast to kotlin.jvm.functions.Function2");
            ClassCastException exception = new ClassCastException(name);
            String name2 = Function2Checker.class.getName();
            RuntimeChecks.sanitizeStackTrace(exception, name2);
            throw exception;
        }
    }
}
