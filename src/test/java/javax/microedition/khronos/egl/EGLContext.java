package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Test fake of the SDK's EGLContext, whose static initialiser needs Android's native EGL (javax.*
 * is not sandboxed by Robolectric). getEGL() answers eglChooseConfig with a count of one config and
 * every other call with true, 0 or null, which is enough for AndroidGraphics to start.
 */
public abstract class EGLContext {
    private static final EGL EGL_FAKE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
                // args[4] is the num_config out-array of eglChooseConfig. Reporting one config
                // lets start-up go on.
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                }
                Class<?> type = method.getReturnType();
                // Returning null for a primitive return type would throw on unboxing, so boolean
                // and int get values.
                return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
            });

    public static EGL getEGL() {
        return EGL_FAKE;
    }

    public abstract GL getGL();
}
