// Stand-in for the device's renderer (test class path only): a GL10/GL20 that draws nothing. It reports GLES 2.0,
// compile and link success, and hands out new ids from glGen*/glCreate*, so libGDX's shaders, meshes and textures
// can be made; every other call does nothing and answers 0.
package worldz.jungleadventure.superbro;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class StandInGL {
    private static int ids;

    static Object create() {
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[]{GL10.class, GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    Class<?> type = method.getReturnType();
                    if (name.equals("glGetString")) return "OpenGL ES 2.0";
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && (((Integer) args[1]) == GL20.GL_COMPILE_STATUS || ((Integer) args[1]) == GL20.GL_LINK_STATUS))
                        ((IntBuffer) args[2]).put(0, 1);
                    if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? ++ids : 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    return type == String.class ? "" : null;
                });
    }

    private StandInGL() {
    }
}
