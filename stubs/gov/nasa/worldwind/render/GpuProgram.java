// Stand-in for the WorldWind Android SDK's GpuProgram (the SDK is served by no registry): the
// stand-in draws nothing, so a program only keeps its sources and loads no shader.
package gov.nasa.worldwind.render;

import geom.Matrix;

public class GpuProgram {
    /** The vertex and fragment shader sources, or their paths. */
    public static class GpuProgramSource {
        public final String vertexSource, fragmentSource;

        public GpuProgramSource(String vertexSource, String fragmentSource) {
            this.vertexSource = vertexSource;
            this.fragmentSource = fragmentSource;
        }
    }

    private final GpuProgramSource source;

    public GpuProgram(GpuProgramSource source) {
        this.source = source;
    }

    /** Keeps the two shader paths; the stand-in compiles no shader, so it reads no file. */
    public static GpuProgramSource readProgramSource(String vertexPath, String fragmentPath) {
        return new GpuProgramSource(vertexPath, fragmentPath);
    }

    public void bind() {
    }

    public int getAttribLocation(String name) {
        return -1;
    }

    public void loadUniform1f(String name, double value) {
    }

    public void loadUniform4f(String name, double x, double y, double z, double w) {
    }

    public void loadUniformMatrix(String name, Matrix matrix) {
    }

    public void loadUniformSampler(String name, int unit) {
    }
}
