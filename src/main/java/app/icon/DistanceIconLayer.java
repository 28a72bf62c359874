/*
 * Draws one GPX waypoint as a textured screen-space billboard with a yellow text label, using
 * World Wind on Android and OpenGL ES 2.0. render acts only once the layer is enabled. It tests
 * the waypoint's surface point against the view frustum, stores the result in the Waypoint's
 * selected flag, and calls drawIcon when the point is inside. drawIcon loads the texture through
 * the shared GPU resource cache, sizes the quad once, projects the waypoint to the screen and
 * builds an orthographic MVP matrix. It then builds the shader program lazily, draws a four-vertex
 * fan, and writes the screen coordinates and the eye's height back into the Waypoint. Flags such
 * as sizeComputed and buffersDirty, and the cached program, keep one-time setup across frames.
 */
package app.icon;

import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextPaint;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.render.GpuTexture;
import gov.nasa.worldwind.render.GpuProgram;
import gov.nasa.worldwind.render.TextRenderer;
import gov.nasa.worldwind.terrain.Terrain;
import gov.nasa.worldwind.util.Logging;
import gov.nasa.worldwind.util.WWIO;

import app.gpx.Waypoint;

import exception.LayerException;

import geom.Frustum;
import geom.Matrix;
import geom.Position2;
import geom.Rectangle;
import geom.Vec4;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import render.DrawContext;
import render.Layer;

/**
 * Each instance holds the GL buffers, texture and sizing state for exactly one waypoint.
 */
public class DistanceIconLayer implements Layer {

    // 着色器与图标资源
    protected String vertexShaderPath = "shaders/MyIconTexture.vert";
    protected String fragmentShaderPath = "shaders/MyIconTexture.frag";
    /**
     * Identity object handed to createProgram as this layer's program key.
     */
    protected final Object programKey = new Object();

    /**
     * Also serves as the key in the global GPU resource cache, so layers that use the same path
     * share one texture.
     */
    protected String imagePath = "images/yellowballoon.png";
    protected double borderFraction = 0.2;
    /**
     * Multiplies the texture's pixel size, so a 32x32 image is drawn as a 64x64 quad.
     */
    protected double pixelScale = 2.0;
    protected int labelMargin = 20;

    // UI 锚点（默认）
    protected String viewControlsPosition = "gov.nasa.worldwind.layers.ViewControlsLayer.NorthEast"; // Position of the view controls
    protected String compassResizeMode = "gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly";

    // 纹理尺寸与偏移
    protected int textureWidth = 0;
    protected int textureHeight = 0;
    protected int offsetX = 0;
    protected int offsetY = 0;

    // 缓存点
    protected Vec4 anchorPoint = null;
    protected Vec4 tempPoint = null;

    // 显示相关
    protected boolean showText = true;
    private String altitudeMode = "gov.nasa.worldwind.avkey.ClampToGround";

    // 标签／描述
    public String description = "";
    /**
     * Stored by the constructor and not read again by the code here.
     */
    protected WorldWindowGLSurfaceView worldWindow;
    public int priority = 0;
    private double elevationValue;
    /**
     * iconX and iconY hold the waypoint latitude and longitude, not screen coordinates.
     */
    public double iconX;
    public double iconY;

    private boolean textureRequested = false;
    /**
     * False by default, so render draws nothing until setEnabled(true) is called.
     */
    boolean enabled = false;
    private String pendingLabel = "";
    private Waypoint attributes;
    /**
     * Geographic position that drawIcon projects to the screen on each frame.
     */
    private Position2 position;
    private String label;

    // 显示控制相关（attributes 可用 hdop/pdop/geoid 来配置）
    private Number minimumDistance;
    private Number maximumDistance;
    private Number visibilityScale;

    // 图标的经纬度位置（用于视锥检查）
    Position2 screenOffset = new Position2();

    // 大小/尺寸
    double width = 0;
    double height = 0;
    double halfWidth = 0;
    private double zoomFactor = 1;

    // 首次取得纹理后计算尺寸
    boolean sizeComputed = false;
    boolean pickable = false;

    // 文本相关
    private TextRenderer textRenderer = null;
    /**
     * Passed as the scale when the TextRenderer is created, so only the value at the first label
     * draw takes effect.
     */
    double textSize = 3;
    // 颜色
    private double[] color = {1, 1, 1, 1};
    private final String charsetName = "UTF-8";

    // 纹理坐标数组
    float[] texCoords = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

    // 顶点数组
    float[] vertices = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    // Matrix state
    Matrix projectionMatrix = null;
    /**
     * Compared by reference in drawIcon, so a new Viewport object from the view triggers a
     * re-read.
     */
    Rectangle viewport;
    Matrix modelMatrix;
    Vec4 screenPoint = null;
    Vec4 modelPoint;

    // Distance
    double distanceToEye;
    // 複用的 FloatBuffer
    FloatBuffer vertexBuffer =
            ByteBuffer.allocateDirect((2 * 4) * 4) // vertices array length * 4 bytes (float)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

    GpuProgram shaderProgram = null;
    private final double[] scratchVector = new double[3];

    /**
     * Sized from texCoords.length, which works because texCoords is initialised earlier in textual
     * order.
     */
    FloatBuffer texCoordBuffer =
            ByteBuffer.allocateDirect((texCoords.length * 4)) // texCoords array * 4 bytes (float)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

    // 只有在第一次時填充 buffer
    boolean buffersDirty = true;
    // viewport 變更時重新抓取
    boolean viewportCaptured = false;
    // shader source 與程式（一次性建立）

    private InputStream vertexShaderStream = null;
    private InputStream fragmentShaderStream = null;
    private String vertexShaderSource = null;
    private String fragmentShaderSource = null;
    GpuProgram program = null;

    // 常用臨時物件
    GpuTexture cachedTexture = null;
    Frustum frustum;
    Vec4 projectedPoint = new Vec4();
    boolean projectionCached = false;
    private String shaderEncoding = null; // 为 null 时使用 UTF-8

    /**
     * attrs must be non-null, because getPosition is called on it before the null check. The
     * displayed label comes from the waypoint's name.
     */
    public DistanceIconLayer(WorldWindowGLSurfaceView worldWindow, String iconResourcePath, String labelText, Waypoint attrs, String initialScale) {
        this.worldWindow = worldWindow;
        if (iconResourcePath != null) {
            this.imagePath = iconResourcePath;
        }
        this.attributes = attrs;

        // 初始位置与偏移
        this.position = attrs.getPosition();
        this.label = attributes.name;
        // isInFrustum uses this latitude/longitude pair, narrowed to float, for visibility.
        screenOffset.setLatLon((float) attributes.latitude, (float) attributes.longitude);

        if (attrs != null) {
            if (attrs.getHdop() != null) {
                this.minimumDistance = attrs.getHdop();
            }
            if (attrs.getPdop() != null) {
                this.maximumDistance = attrs.getPdop();
            }
            if (attrs.getGeoidHeight() != null) {
                this.visibilityScale = attrs.getGeoidHeight();
            }
            // The waypoint's course is stored here under the name elevationValue.
            elevationValue = attrs.getCourse();
            iconX = attrs.latitude;
            iconY = attrs.longitude;
        }
    }

    /**
     * 计算点到地面距离的简单实现（如果 dc、globe 或点为 null，返回 Infinity）。
     */
    public static double distanceToSurface(DrawContext dc, Vec4 pointA) {
        // A missing context, globe or point yields +Infinity, which keeps drawIcon's label test (<
        // 1,000,000) false.
        if (dc == null || dc.getGlobe() == null || pointA == null) {
            return Double.POSITIVE_INFINITY;
        }

        gov.nasa.worldwind.globes.Globe globe = dc.getGlobe();
        Position2 iconP = globe.computePositionFromPoint(pointA);
        // Looks up the terrain point directly beneath the given point's latitude and longitude.
        Vec4 surfA = dc.getTerrain().getSurfacePoint(iconP.latitude, iconP.longitude, 0);

        // 如果 surfA 为 null，terrain 可能尚未初始化，改用 globe 的高程计算
        if (surfA == null) {
            // Without a terrain point, the height falls back to globe elevation; for example, an
            // eye at 5000 with ground at 1200 returns 3800.
            Position2 groundPos = new Position2(iconP, globe.getElevation(iconP.latitude, iconP.longitude));
            return (iconP.elevation - groundPos.elevation);
        }

        // Straight-line distance from the point to the terrain point below it; for the eye point
        // this is its height above the terrain.
        Vec4 pos = new Vec4();
        pos.subtract(pointA, surfA);

        return pos.getLength();
    }

    /**
     * 把位置投影到屏幕坐标，结果写入 projectedPoint（projectionCached 始终为 false，所以每次都重新投影）
     */
    private Vec4 projectPosition(DrawContext dc, Position2 position) {
        if (!projectionCached) {
            gov.nasa.worldwind.globes.Globe globe = dc.getGlobe();
            // The model point uses the globe's ground elevation at that latitude/longitude, not
            // any altitude carried by the waypoint.
            Vec4 pt = globe.computePointFromPosition(position.latitude, position.longitude, globe.getElevation(position.latitude, position.longitude));
            // Writes into the shared projectedPoint, so the returned reference is overwritten by
            // the next call.
            dc.getView().project(pt, projectedPoint);
            projectionCached = false;
        }
        return projectedPoint;
    }

    private void drawIcon(DrawContext dc) {
        try {
            //    OpenGL ES 2.0 与 2D 绘图
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            // 1. 从缓存取得纹理
            iconTexture = WorldWind.getGpuResourceCache().getTexture(imagePath);
            // On a cache miss, try loading from the classpath or a file, then read the cache
            // again.
            if (iconTexture == null) {
                loadTexture(dc, imagePath);
                iconTexture = WorldWind.getGpuResourceCache().getTexture(imagePath);
            }
            // 2. First-time sizing (avoid doing per-frame work)
            if (iconTexture != null && !sizeComputed) {
                // 取得 图标的 原始纹理尺寸
                textureWidth = iconTexture.width;
                textureHeight = iconTexture.height;

                width = getScaledWidth();
                halfWidth = width / 2.0;
                height = getScaledHeight();
                sizeComputed = true;
            }

            // 3. Projection matrix
            // Viewport (cached) and projection
            if(!viewportCaptured || viewport != dc.getView().getViewport()) {
                // The viewport is read again whenever the view supplies a new one, so size changes
                // reach the projection.
                viewport = dc.getView().getViewport();
                viewportCaptured = true;
            }

            Matrix pm = Matrix.fromIdentity();
            // Maps pixel coordinates 0..width and 0..height to clip space, so the model matrix can
            // work directly in screen pixels.
            projectionMatrix = pm.setOrthographic(0, viewport.width, 0, viewport.height, -1, 1);

            // 4. model matrix (translate/scale)
            modelMatrix = Matrix.fromIdentity();
            screenPoint = projectPosition(dc, position);
            // Model = T·S: the unit quad is scaled first, then moved. With width 64 and screen
            // point (400,300), it spans x 368..432 and y 300..364, sitting on the point with its
            // bottom edge centred.
            modelMatrix.multiplyByMatrix(Matrix.fromTranslation(screenPoint.x - halfWidth, screenPoint.y, screenPoint.z));
            modelMatrix.multiplyByMatrix(Matrix.fromScale(width, height, 1));

            // Final matrix is projection times model, applied to the 0..1 vertices in the shader.
            Matrix mvpMatrix = Matrix.fromIdentity().setToMultiply(projectionMatrix, modelMatrix);
            // 把图标的屏幕坐标写回 attributes
            attributes.precision = (float) screenPoint.x - 32f;
            attributes.speed = (float) screenPoint.y;

            // 6. final fallback if still null -> error
            if (iconTexture == null) {
                // 尝试加载纹理
                loadTexture(dc, imagePath);
                // Second attempt; if the texture is still missing, log and return, and the finally
                // block still restores GL state.
                iconTexture = WorldWind.getGpuResourceCache().getTexture(imagePath);
                if (iconTexture == null) {
                    Logging.error(Logging.getMessage("generic.ImageReadFailed"));
                    return;
                }
            }

            // 7. shader program创建
            if (shaderProgram == null) {
                // Retried on each frame while createProgram keeps returning null.
                shaderProgram = this.createProgram(dc.getGpuResourceCache(), this.programKey, this.vertexShaderPath, this.fragmentShaderPath);
            }

            // 8. 纹理与 shader program 都可用时才绘制
            if (iconTexture != null && shaderProgram != null) {
                shaderProgram.bind();
                shaderProgram.loadUniformMatrix("mvpMatrix", mvpMatrix);

                // 9. bind texture with explicit active
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                iconTexture.bind();
                // Sampler unit 0 matches the GL_TEXTURE0 unit activated just above.
                shaderProgram.loadUniformSampler("sTexture", 0);

                // 10. blend
                GLES20.glEnable(GLES20.GL_BLEND);
                // Standard alpha blending, so the PNG's transparent pixels show the map beneath.
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // 11. vertex attributes
                vertexPointLocation = shaderProgram.getAttribLocation("vertexPoint");
                GLES20.glEnableVertexAttribArray(vertexPointLocation);
                // Vertex data is copied into the direct buffer only on the first draw; the
                // attribute pointer is still set on every frame because it is global GL state.
                if (buffersDirty) {
                    vertexBuffer.put(vertices);
                    ((Buffer) vertexBuffer).rewind();
                }
                GLES20.glVertexAttribPointer(vertexPointLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

                // texcoord attribute
                texCoordLocation = shaderProgram.getAttribLocation("aTextureCoord");
                GLES20.glEnableVertexAttribArray(texCoordLocation);
                // Icon opacity follows the layer that the draw context reports as current.
                shaderProgram.loadUniform1f("uOpacity", dc.getCurrentLayer().getOpacity());
                if (buffersDirty) {
                    texCoordBuffer.put(texCoords);
                    ((Buffer) texCoordBuffer).rewind();
                    // Cleared only after both buffers are filled, so the vertex block above still
                    // sees it as true on the first frame.
                    buffersDirty = false;
                }
                GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

                // 12. draw
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

                Vec4 camPoint = dc.getView().getEyePoint();
                // Computes the eye's height above the terrain, not the distance from the eye to
                // the icon.
                distanceToEye = distanceToSurface(dc, camPoint);

                attributes.distance = distanceToEye;

                // The label is drawn only when the eye is under 1,000,000 above the surface,
                // offset 48 right and 24 up from the projected point.
                if (distanceToEye < 1000000) {
                    drawText(dc, this.label, textSize, screenPoint.x + 48, screenPoint.y + 24);
                }

                // 13. cleanup (disable vertex arrays and restore states)
                GLES20.glDisableVertexAttribArray(vertexPointLocation);
                GLES20.glDisableVertexAttribArray(texCoordLocation);

                // Unbinds the program so that later layers start with no program bound.
                GLES20.glUseProgram(0);
            }
        } finally {
            // 13. cleanup...
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // This runs even on the early return, leaving the texture unbound, the depth test on
            // and blending set to ONE, ONE_MINUS_SRC_ALPHA.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // Forces the next frame to fetch the texture from the cache again.
        iconTexture = null;
    }

    /**
     * 渲染文字
     */
    private void drawText(DrawContext dc, String text, double scale, double screenX, double screenY) {
        if (textRenderer == null) {
            // Created on the first label draw with yellow paint and reused afterwards.
            TextPaint paint = new TextPaint();
            paint.setColor(Color.YELLOW);
            textRenderer = new TextRenderer(dc, paint, (float) scale);
        }

        // 把屏幕坐标转换为 int（drawText 需要整数位置）
        int xi = (int) screenX;
        int yi = (int) screenY;

        // 直接画到屏幕像素位置
        textRenderer.drawText(text, xi, yi);
    }

    /**
     * Load shader sources (vertex & fragment) and return them as a GpuProgram.GpuProgramSource instance.
     */
    private GpuProgram.GpuProgramSource loadShaderSources(String vertexPath, String fragmentPath) {
        try {
            // getResourceAsStream returns null for a missing resource; the reader then fails and
            // the catch block logs the error.
            vertexShaderStream = DistanceIconLayer.class.getClassLoader().getResourceAsStream(vertexPath);
            fragmentShaderStream = DistanceIconLayer.class.getClassLoader().getResourceAsStream(fragmentPath);

            StringBuilder shaderSource = new StringBuilder();
            BufferedReader reader = null;
            try {
                // A null shaderEncoding falls back to UTF-8.
                reader = new BufferedReader(new InputStreamReader(vertexShaderStream, shaderEncoding == null ? charsetName : shaderEncoding));
                String nextLine;
                while ((nextLine = reader.readLine()) != null) {
                    // readLine strips line terminators, so the lines are joined with no separators
                    // between them.
                    shaderSource.append(nextLine);
                }
            } finally {
                WWIO.closeStream(reader, null);
            }

            vertexShaderSource = shaderSource.toString();
            // Resets the builder so the fragment source starts empty.
            shaderSource.setLength(0);

            try {
                reader = new BufferedReader(new InputStreamReader(fragmentShaderStream, shaderEncoding == null ? charsetName : shaderEncoding));
                String nextLine;
                while ((nextLine = reader.readLine()) != null) {
                    shaderSource.append(nextLine);
                }
            } finally {
                WWIO.closeStream(reader, null);
            }

            fragmentShaderSource = shaderSource.toString();
        } catch (Exception e) {
            Logging.error(Logging.getMessage("GL.ExceptionLoadingProgram", vertexPath, fragmentPath) + ": " + e);
        } finally {
            // Any exception while closing the streams is swallowed.
            try {
                vertexShaderStream.close();
                fragmentShaderStream.close();
            } catch (Exception e) {
            }
        }
        // If reading failed, the exception is logged and any source that was not read stays at
        // its previous value, null at first.
        return new GpuProgram.GpuProgramSource(this.vertexShaderSource, this.fragmentShaderSource);
    }

    /**
     * Writes into the shared surfacePoint field and returns it, so each call replaces the previous
     * result.
     */
    protected Vec4 computeSurfacePoint(Terrain terrain, Position2 pos) {
        terrain.getPoint(pos.latitude, pos.longitude, 0.0, surfacePoint, 0.0, false);
        return surfacePoint;
    }

    Vec4 surfacePoint = new Vec4();

    @Override
    public void render(DrawContext dc) {
        if (!enabled) return;
        if (attributes != null) {
            // The frustum test uses the waypoint's terrain surface point, not its projected screen
            // point.
            if (isInFrustum(dc, screenOffset)) {
                // 目的：通知 Waypoint 此图标当前状态
                attributes.selected = true;
                drawIcon(dc);
            } else {
                attributes.selected = false;
            }
        }
    }

    public Double getMinimumDistance() {
        // Returns null when the waypoint had no hdop.
        return minimumDistance == null ? null : minimumDistance.doubleValue();
    }

    protected GpuProgram createProgram(gov.nasa.worldwind.cache.GpuResourceCache gpuResourceCache, Object programKey, String vertexShaderPath, String fragmentShaderPath) {
        // The program is built at most once; if construction throws, the error is logged, null is
        // returned and the next frame tries again.
        if (this.program == null) {
            try {
                GpuProgram.GpuProgramSource shaderSource = this.loadShaderSources(vertexShaderPath, fragmentShaderPath);
                this.program = new GpuProgram(shaderSource);
            } catch (Exception e) {
                Logging.error(Logging.getMessage("GL.ExceptionLoadingProgram", vertexShaderPath, fragmentShaderPath));
            }
        }
        return program;
    }

    protected double getScaledHeight() {
        // Calculate the height by applying the size factor.
        double texHeight = this.textureHeight * pixelScale;
        return texHeight;
    }

    protected double getScaledWidth() {
        double texWidth = (this.textureWidth * pixelScale);
        return texWidth;
    }

    public Waypoint getAttributes() {
        return this.attributes;
    }

    protected void loadTexture(DrawContext dc, String image) {
        // Cache check that also leaves cachedTexture pointing at a hit.
        if ((cachedTexture = WorldWind.getGpuResourceCache().getTexture(image)) != null) {
            return;
        }

        // 先从类路径加载，找不到再从文件加载
        InputStream posIconStream = null;
        try {
            // The leading slash makes the classpath lookup absolute, not relative to this class's
            // package.
            posIconStream = this.getClass().getResourceAsStream("/" + image);
            if (posIconStream == null) {
                // Falls back to a filesystem path relative to the working directory.
                File pi = new File(image);
                if (pi.exists()) {
                    posIconStream = new FileInputStream(pi);
                }
            }
            if (posIconStream == null) {
                // A missing image returns silently; drawIcon then logs the read failure.
                return;
            }

            cachedTexture = GpuTexture.createTexture(dc,
                    gov.nasa.worldwind.render.GpuTextureData.createTextureData(posIconStream));

            textureWidth = cachedTexture.width;
            textureHeight = cachedTexture.height;

            // Stores the texture so other layers with the same path, and later frames, reuse it.
            WorldWind.getGpuResourceCache().put(image, cachedTexture);

        } catch (IOException e) {
            String msg = Logging.getMessage("layers.IOExceptionDuringInitialization");
            Logging.error(msg);
            // An IOException is logged and rethrown wrapped in a LayerException, which aborts the
            // current frame's drawIcon.
            throw new LayerException(msg, e);
        } finally {
            WWIO.closeStream(posIconStream, image);
        }
    }

    protected boolean isInFrustum(DrawContext dc, Position2 imgPosition) {
        // 计算图示位置的地表点并检查是否在视锥内
        frustum = dc.getView().getFrustumInModelCoordinates();
        // Stores the result in modelPoint, which aliases surfacePoint.
        modelPoint = computeSurfacePoint(dc.getTerrain(), imgPosition);
        return frustum.contains(modelPoint);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * GL attribute locations and the current frame's texture, refreshed on each drawIcon call.
     */
    int vertexPointLocation;
    int texCoordLocation;
    GpuTexture iconTexture;

}
