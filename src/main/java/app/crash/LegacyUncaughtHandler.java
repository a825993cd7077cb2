/*
 * Forwards an exception passed to handleException to the platform's uncaught-exception
 * pre-handler, only on API 26 and 27. The reflective lookup of
 * Thread.getUncaughtExceptionPreHandler runs on the first qualifying call, and its result (a
 * Method or null) is cached in _preHandler for later calls. The field starts as this, which marks
 * "not looked up yet".
 */
package app.crash;

import contexts.ContextElementBase;
import contexts.ExceptionHandlerElement;
import contexts.ExecutionContext;

import android.os.Build;

import keys.HandlerKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

// 구버전 uncaughtException 처리
public final class LegacyUncaughtHandler extends ContextElementBase implements ExceptionHandlerElement {
    /**
     * Holds this until the first lookup, then the found Method or null; volatile so a value cached
     * by one thread is seen by others.
     */
    private volatile Object _preHandler = this;

    public LegacyUncaughtHandler() {
        super(HandlerKey.KEY);
    }

    // 기본 예외 처리
    public void handleException(ExecutionContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        // API 26 ~ 27 에서만 처리
        int version = Build.VERSION.SDK_INT;
        // SDK_INT 27 passes, while 25 or 28 skip the whole body, so on every other level the call
        // does nothing.
        if (26 <= version && version < 28) {
            Method obj;
            Object field = _preHandler;

            // # 캐시된 pre-handler 메서드 얻어오기
            if (field != this) {
                obj = (Method) field;
            } else {
                try {
                    // 메서드 조회
                    Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    // Only a public static method is kept, since it is invoked with a null
                    // receiver and no arguments; anything else caches null.
                    if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                        // 원하는건 아니라면
                        obj = null;
                    } else {
                        // 원하는 타입이라면
                        obj = declaredMethod;
                    }
                } catch (Throwable unused) {
                    // 조회 실패
                    obj = null;
                }
                // A cached null makes later calls skip both the reflection and the forwarding.
                this._preHandler = obj;
            }

            Object obj2 = null;
            if (obj != null) {
                final Object[] objArr = {};
                // Exceptions from invoke propagate to the caller as the declared
                // IllegalAccessException or InvocationTargetException.
                obj2 = obj.invoke(null, objArr);
            }
            // # pre-handler 확인
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = obj2 instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) obj2 : null;
            // A null result, or an object that is not an UncaughtExceptionHandler, is ignored.
            if (uncaughtExceptionHandler != null) {
                // pre-handler 에 예외 전달
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
