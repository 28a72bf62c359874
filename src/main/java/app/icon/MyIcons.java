/*
 * Draws a list of map markers over a globe as flat balloon images with a yellow text label, and
 * records pick entries for them. render walks the shared list of LabelStyle items and keeps those
 * marked bold and enabled whose anchor lies inside the view frustum. For each kept item it sets
 * instance fields (image path, position, label text, current item) and then calls drawIcon, which
 * reads those fields, so that order must hold. drawIcon loads the texture and shader program
 * through the global GPU resource cache, places a unit quad in pixel space above the projected
 * anchor, and draws it. It also writes results back to each item: italic tells whether it was in
 * view, offsetX/offsetY give its screen position, and width gets the eye distance.
 */
package app.icon;

import android.graphics.Color;
import android.opengl.GLES20;
import android.text.TextPaint;

import app.gpx.LabelStyle;

import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.cache.GpuResourceCache;
import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWind;
import gov.nasa.worldwind.render.GpuTexture;
import gov.nasa.worldwind.render.GpuProgram;
import gov.nasa.worldwind.render.TextRenderer;
import gov.nasa.worldwind.util.Logging;

import geom.Angle;
import geom.Frustum;
import geom.Matrix;
import geom.Position2;
import geom.Rectangle;
import geom.Vec4;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import attributes.Attributes2;
import attributes.PickedItem;
import render.DrawContext;
import render.Layer;

/**
 *
 * A layer that draws an icon according to the path to the icon and the
 * position provided.
 */
public class MyIcons implements Layer {

	public boolean highlighted = false;
	/**
	 * Collects the pick entries made in drawIcon; render clears it once at the start of each
	 * picking pass.
	 */
	protected Attributes2 pickSupport = new Attributes2();
	protected final Object lock = new Object(); // Key of the shader program in the resource cache
	protected double minimumScale = .2;
	/**
	 * Multiplies the texture's pixel size, so a 64x64 image at 1.0 becomes a 64x64 pixel icon; it
	 * is read only when the first texture is sized.
	 */
	public double scale = 1.0;
	protected int labelMargin = 20;
	protected String viewControlsPosition = "gov.nasa.worldwind.layers.ViewControlsLayer.NorthEast";
	protected String compassResizeMode = "gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly";
	protected int textureWidth = 0;
	protected int textureHeight = 0;
	protected int offsetX = 0;
	protected int offsetY = 0;

	protected Vec4 anchorPoint = null;
	protected Vec4 lastAnchorPoint = null;
	protected boolean fadeEnabled = true;
	/**
	 * Labels are drawn only while the eye distance from computeEyeDistance is below this value, in
	 * the same model units.
	 */
	public int maxEyeDistance = 300000;
	public boolean showLabels = false;
	public String label = "";

	/**
	 *
	 * Creates the layer that draws the given icon items in the given window.
	 */
	public MyIcons(WorldWindowGLSurfaceView w, String icon, ArrayList icons, String tip) {
		// Only the window and the list are kept; every list item must be a LabelStyle, because
		// render casts each one.
		this.worldWindow = w;
		this.icons = icons;
	}

	/**
	 * projectToScreen writes every projection into this one vector and returns it, so a returned
	 * point is overwritten by the next projection.
	 */
	Vec4 screenPoint = new Vec4();
	String iconName = "";
	LabelStyle icon;
	private boolean initialized = false;

	/**
	 * render assigns the item's own anchor object here, not a copy.
	 */
	Position2 iconPosition = new Position2();
	boolean globeReady = false;
	Vec4 framePoint = new Vec4();
	Frustum frustum;
	public boolean visible = false;
	double iconWidth = 0;
	double iconHeight = 0;
	double halfIconWidth = 0;

	float[] textureCoords = {
		0, 1, // bottom left
		1, 1, // bottom right
		1, 0, // top right
		0, 0 // top left
	};
	/**
	 * Unit square from (0,0) to (1,1), in the same corner order as textureCoords; the model matrix
	 * scales it to iconWidth by iconHeight pixels, and it is drawn as a four-vertex triangle fan.
	 */
	float[] vertexCoords = {
		0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f,};
	/**
	 * 32 bytes hold the 8 floats of vertexCoords (4 corners times 2 components), in native order
	 * as GL expects.
	 */
	FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	GpuProgram program = null;
	FloatBuffer textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
	/**
	 * Stays true until the first full draw fills both buffers; after that their contents are
	 * reused unchanged.
	 */
	boolean buffersStale = true;

	Matrix modelMatrix;
	Matrix projectionMatrix = null;
	Rectangle viewport;
	Vec4 iconScreenPoint = null;
	Vec4 cachedPoint = null;
	double eyeDistance;
	boolean viewportCaptured = false;

	boolean active = true;

	GpuTexture texture, cachedTexture = null;
	private double unusedScale = 1.0; // unused
	int vertexPointLocation;
	int textureCoordLocation;
	/**
	 * Once set, the icon size is never recomputed, so every item keeps the size of the first
	 * texture drawn, even if a later image differs or scale changes.
	 */
	boolean sizeLoaded = false;
	boolean reserved = false;
	double labelTextSize = 3.0;
	private String labelText;
	private Position2 position;
	private TextRenderer labelRenderer = null;
	private double[] colorRgba = {1.0, 1.0, 1.0, 1.0};
	private final double[] scratchCoords = new double[3];
	/**
	 * Indexed by LabelStyle.layer in render, so layer must be in 0..23 for these 24 paths.
	 */
	static String[] balloonImagePaths = {"images/aqigreenballoon.png", "images/aqiyellowballoon.png", "images/aqiorangeballoon.png",
			"images/aqiredballoon.png", "images/aqipurpleballoon.png", "images/aqimaroonballoon.png",
			"images/earthquakeballoon.png", "images/fireballoon.png", "images/virusyellowballoon.png",
			"images/virusorangeballoon.png", "images/virusredballoon.png", "images/viruspurpleballoon.png",
			"images/virusmaroonballoon.png", "images/largefireballoon.png", "images/heeventexplosionballoon.png",
			"images/heeventnuclearballoon.png", "images/volcanoballoon.png", "images/thermoballoon.png",
			"images/aqipagreenballoon.png", "images/aqipayellowballoon.png", "images/aqipaorangeballoon.png",
			"images/aqiparedballoon.png", "images/aqipapurpleballoon.png", "images/aqipamaroonballoon.png"};
	static String[] aqiLevelNames = {"Good", "Moderate", "USG", "Unhealthy", "Very Unhealthy", "Harzardous"};
	/**
	 * These static fields are shared by every instance: computeEyeDistance sets globe once, and
	 * projectToScreen overwrites it on each call.
	 */
	static boolean staticGlobeReady = false;
	static Globe globe = null;
	static Vec4 surfacePoint;
	static Position2 tempPosition;
	static Vec4 tempPoint;
	protected WorldWindowGLSurfaceView worldWindow;

	/**
	 * Returns the distance from modelPoint to the terrain beneath it, or positive infinity when no
	 * globe or point is available.
	 */
	public static double computeEyeDistance(DrawContext dc, Vec4 modelPoint) {
		if (!staticGlobeReady) {
			globe = dc.getModel().getGlobe();
			staticGlobeReady = true;
		}
		// If the globe is not known yet or the model point is null, then eye distance cannot be computed.
		if (dc == null || globe == null || modelPoint == null) {
			return Double.POSITIVE_INFINITY;
		}

		// Attempt to compute the eye distance using a potential-visible surface point. If the surface point is
		// unknown, compute the eye distance using the potential-visible geographic position's height above the
		// globe.
		Position2 pp = globe.computePositionFromPoint(modelPoint);
		// Terrain point under the model point's latitude and longitude, with zero offset; when
		// present, the result is the straight-line distance to it.
		surfacePoint = dc.getTerrain().getSurfacePoint(pp.latitude, pp.longitude, 0.0);
		if (surfacePoint != null) {
			tempPoint = new Vec4();
			tempPoint.subtract(modelPoint, surfacePoint);
			return tempPoint.getLength();
		}

		// Fallback when the terrain has no point there: height above the globe's elevation, e.g.
		// 5000 at the point over ground at 1200 gives 3800.
		tempPosition = new Position2(pp,
				globe.getElevation(pp.latitude, pp.longitude));
		return pp.elevation - tempPosition.elevation;
	}

	/**
	 * Projects the position onto the screen using the terrain elevation at its latitude and
	 * longitude; the position's own elevation is ignored.
	 */
	private Vec4 projectToScreen(DrawContext dc, Position2 position) {
		if (!globeReady) {
			globe = dc.getGlobe();
			// The flag stays false, so the globe is fetched again on every call.
			globeReady = false;
		}
		double altitude;
		BasicView view = dc.getView();
		altitude = globe.getElevation(position.latitude, position.longitude);
		view.project(globe.computePointFromPosition(position.latitude, position.longitude, altitude), screenPoint);
		return screenPoint;
	}

	/**
	 * Draws the current item using iconName, position, labelText and icon, which render sets just
	 * before the call.
	 */
	private void drawIcon(DrawContext dc) {
		try {
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);

			// Textures are cached under their image path, so all items that use the same balloon
			// share one GPU texture.
			texture = WorldWind.getGpuResourceCache().getTexture(iconName);
			if (texture == null) {
				loadTexture(dc, iconName);
				texture = WorldWind.getGpuResourceCache().getTexture(iconName);
			}
			// Only the first texture that loads sets the icon size, because sizeLoaded stays true
			// afterwards.
			if (texture != null && !sizeLoaded) {
				textureWidth = texture.width;
				textureHeight = texture.height;
				iconWidth = getScaledWidth();
				halfIconWidth = iconWidth / 2;
				iconHeight = getScaledHeight();
				sizeLoaded = true;
			}
			// Viewport is read again whenever the view supplies a new one, and used for the
			// projection and the pick heading.
			if (!viewportCaptured || viewport != dc.getView().getViewport()) {
				viewport = dc.getView().getViewport();
				viewportCaptured = true;
			}

			// Orthographic projection that maps window pixels directly, with the origin at the
			// bottom left of the viewport.
			projectionMatrix = Matrix.fromIdentity().setOrthographic(0, viewport.width, 0, viewport.height, -1, 1);
			modelMatrix = Matrix.fromIdentity();
			iconScreenPoint = projectToScreen(dc, position);
			// Shifts left by half the width so the anchor sits at the bottom center of the icon;
			// e.g. a projected x of 400 with a 64-pixel icon gives a left edge at 368.
			modelMatrix.multiplyByMatrix(Matrix.fromTranslation(
					iconScreenPoint.x - halfIconWidth, iconScreenPoint.y, iconScreenPoint.z));
			modelMatrix.multiplyByMatrix(
					Matrix.fromScale(iconWidth, iconHeight, 1.0));
			Matrix mvp = Matrix.fromIdentity().setToMultiply(projectionMatrix, modelMatrix);

			// Screen position stored on the item; x is moved 32 pixels left of the anchor.
			icon.offsetX = (float) iconScreenPoint.x - 32;
			icon.offsetY = (float) iconScreenPoint.y;

			if (texture == null) {
				program = null;
				loadTexture(dc, iconName);
				texture = WorldWind.getGpuResourceCache().getTexture(iconName);
				if (texture == null) {
					loadTexture(dc, iconName);
				}
			}

			// The program is cached under the lock object, so all instances share one program; if
			// loading fails, this retries on the next draw.
			if (program == null) {
				program = loadProgram(WorldWind.getGpuResourceCache(), lock, "shaders/MyIconTexture.vert", "shaders/MyIconTexture.frag");
			}

			if (texture != null && program != null) {
				program.bind();

				program.loadUniformMatrix("mvpMatrix", mvp);
				// Texture.
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				texture.bind();
				program.loadUniformSampler("sTexture", 0);

				GLES20.glEnable(GLES20.GL_BLEND);
				// 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, which blend the image
				// by its alpha.
				GLES20.glBlendFunc(770, 771);

				// enable verts
				vertexPointLocation = program.getAttribLocation("vertexPoint");
				GLES20.glEnableVertexAttribArray(vertexPointLocation);
				// Fills the direct buffer only on the first draw; rewind resets the position so GL
				// reads from the first float.
				if (buffersStale) {
					vertexBuffer.put(vertexCoords);
					vertexBuffer.rewind();
				}
				GLES20.glVertexAttribPointer(vertexPointLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

				textureCoordLocation = program.getAttribLocation("aTextureCoord");
				GLES20.glEnableVertexAttribArray(textureCoordLocation);

				program.loadUniform1f("uOpacity", dc.getCurrentLayer().getOpacity());

				if (buffersStale) {
					textureBuffer.put(textureCoords);
					textureBuffer.rewind();
					buffersStale = false;
				}
				// Picked color.
				if (dc.isPickingMode()) {
					// Each drawn icon adds one entry with the color under the pick point and this
					// layer as the picked object.
					this.pickSupport.beginPicking(dc);
					try {
						int color = dc.getPickColor(dc.getPickPoint());
						PickedItem attr = new PickedItem(color, this, null, false);
						this.pickSupport.addPickedObject(attr);
						// Store the heading from the icon center to the pick point in the attributes.
						if (dc.getPickPoint() != null) {
							Vec4 centerPoint = new Vec4(iconScreenPoint.x, iconScreenPoint.y + this.getScaledHeight() / 2, 0);
							// Flips the pick point's y into the viewport's bottom-up space;
							// atan2(x, y) then measures clockwise from up, so a point to the right
							// gives 90 and one to the left gives -90, stored as 270.
							double y = viewport.height - dc.getPickPoint().y - centerPoint.y;
							double x = dc.getPickPoint().x - centerPoint.x;
							Angle heading = geom.Angle.fromRadians(Math.atan2(x, y));
							attr.setValue("Heading", heading.degrees >= 0 ? heading : heading.addDegrees(360));
						}
					} catch (Exception ignored) {
					}
				}

				GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
				// Distance of the eye itself, so every item drawn in the same frame gets the same
				// value.
				eyeDistance = computeEyeDistance(dc, dc.getView().getEyePoint());
				icon.width = (float) eyeDistance;

				// Label is drawn 36 pixels right of and 20 above the anchor.
				if (eyeDistance < maxEyeDistance) {
					drawLabel(dc, labelText, labelTextSize,
							(double) iconScreenPoint.x + 36,
							(double) iconScreenPoint.y + 20);
				}

				GLES20.glDisableVertexAttribArray(vertexPointLocation);
				GLES20.glDisableVertexAttribArray(textureCoordLocation);
				GLES20.glUseProgram(0);
			}
		} finally {
			// Runs even when drawing throws, so later layers do not inherit this texture binding,
			// blend function or disabled depth test.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			// Restores GL_ONE with GL_ONE_MINUS_SRC_ALPHA (0x0303 is 771).
			GLES20.glBlendFunc(1, 0x0303);
		}
		// Cleared so the next call fetches from the cache again.
		texture = null;
	}

	private void drawLabel(DrawContext dc, String str,
			double size, double x, double y) {
		// The renderer is created on the first call with that call's size and yellow paint; later
		// size arguments have no effect.
		if (labelRenderer == null) {
			TextPaint p = new TextPaint();
			p.setColor(Color.YELLOW);
			labelRenderer = new TextRenderer(dc, p, (float) size);
		}
		labelRenderer.drawText(str, (int) x, (int) y);
	}

	@Override
	public void render(DrawContext dc) {
		if (icons != null) {
			// One pick list for the whole pass, so every icon drawn in it can be picked.
			if (dc.isPickingMode()) this.pickSupport.clearPickList();
			// Size is read once per pass, so the list must not change while it is being drawn.
			iconCount = icons.size();
			for (int i = 0; i < iconCount; i++) {
				if (((LabelStyle) icons.get(i)).bold && ((LabelStyle) icons.get(i)).enabled) {
					// Offsets are reset first, so an item that ends up out of view keeps zero
					// offsets.
					iconPosition = ((LabelStyle) this.icons.get(i)).anchor;
					((LabelStyle) this.icons.get(i)).offsetX = (float) 0;
					((LabelStyle) this.icons.get(i)).offsetY = (float) 0;

					// Out-of-view items are not drawn and get italic false; visible reflects only
					// the last item checked.
					if (isInView(dc, iconPosition)) {
						if (((LabelStyle) this.icons.get(i)).layer == 16) {
							System.out.println("debug MyIcons.render() sym=16");
						}
						// The item's layer value selects which balloon image is drawn.
						iconName = balloonImagePaths[((LabelStyle) this.icons.get(i)).layer];
						position = iconPosition;
						position.elevation = position.elevation;
						labelText = String.valueOf(((LabelStyle) icons.get(i)).text);
						((LabelStyle) this.icons.get(i)).italic = true;
						// drawIcon writes offsets and width through this reference to the list
						// item.
						icon = ((LabelStyle) icons.get(i));
						visible = true;
						this.drawIcon(dc);
					} else {
						((LabelStyle) this.icons.get(i)).italic = false;
						visible = false;
					}
				}
			}
		}
	}

	/**
	 * Loads the selected object to a GPU program, or retrieves it from the
	 * cache if available.
	 *
	 * @param textureCache Cache the program is saved to.
	 * @param programKey Key identifier for the program.
	 * @param vertexPath Path of the vertex shader source.
	 * @param fragmentPath Path of the fragment shader source.
	 * @return GPUProgram to use.
	 */
	protected GpuProgram loadProgram(GpuResourceCache textureCache, Object programKey,
			String vertexPath, String fragmentPath) {
		// On failure the error is logged, nothing is cached and null is returned.
		GpuProgram program = textureCache.getProgram(programKey);
		if (program == null) {
			try {
				GpuProgram.GpuProgramSource sources = GpuProgram.readProgramSource(vertexPath, fragmentPath);
				program = new GpuProgram(sources);
				textureCache.put(programKey, program);
			} catch (Exception e) {
				String msg = Logging.getMessage("GL.ExceptionLoadingProgram", vertexPath, fragmentPath);
				Logging.error(msg);
			}
		}
		return program;
	}

	/**
	 * Texture pixel size times scale; zero until a texture has been loaded.
	 */
	protected double getScaledHeight() {
		return this.textureHeight * this.scale;
	}

	protected double getScaledWidth() {
		return this.textureWidth * this.scale;
	}

	int iconCount;
	public ArrayList icons;
	private InputStream resourceStream = null;
	private final String charsetName = "UTF-8";
	private InputStream fileStream = null;
	private String pendingPath = null;
	private String pendingName = null;
	private String pendingLabel = null;

	/**
	 * Returns at once when the path is already cached; otherwise it loads the image, records its
	 * size and caches it under the path.
	 */
	protected void loadTexture(DrawContext dc, String imagePath) {
		this.cachedTexture = WorldWind.getGpuResourceCache().getTexture(imagePath);
		if (cachedTexture != null) {
			return;
		} else {
			InputStream imageStream = null;
			try {
				// Looks first for a classpath resource, then for a file at the same relative path.
				imageStream = this.getClass().getResourceAsStream("/" + imagePath);
				if (imageStream == null) {
					File imageFile = new File(imagePath);
					if (imageFile.exists()) {
						imageStream = new FileInputStream(imageFile);
					}
				}
				// If neither source exists, nothing is cached, so drawIcon draws nothing for this
				// item and tries to load again next time.
				if (imageStream == null) {
					return;
				}
				this.cachedTexture = GpuTexture.createTexture(dc, gov.nasa.worldwind.render.GpuTextureData.createTextureData(imageStream));
				this.textureWidth = cachedTexture.width;
				this.textureHeight = cachedTexture.height;
				// Cached under the image path, the same key drawIcon uses for its lookup.
				WorldWind.getGpuResourceCache().put(imagePath, cachedTexture);

			} catch (IOException e) {
				String msg = Logging.getMessage("layers.IOExceptionDuringInitialization");
				Logging.error(msg);
				// IOException is logged, then rethrown wrapped in exception.LayerException with the original as
				// cause.
				throw new exception.LayerException(msg, e);
			} finally {
				if (imageStream != null) {
					try {
						imageStream.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * Tests the terrain point at the position's latitude and longitude against the frustum in
	 * model coordinates; framePoint is reused on every call.
	 */
	protected boolean isInView(DrawContext dc, Position2 pos) {
		frustum = dc.getView().getFrustumInModelCoordinates();
		dc.getTerrain().getPoint(pos.latitude, pos.longitude, 0, framePoint, pos.elevation, true);
		return frustum.contains(framePoint);
	}
}
