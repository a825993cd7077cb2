/*
 * A mutable box holding one value. Its text is "null" while the box is empty.
 */
package app.reflect;

import java.io.Serializable;

public final class ObjectRef implements Serializable {
    public Object value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }

}
