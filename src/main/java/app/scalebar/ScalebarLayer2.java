package app.scalebar;

import android.graphics.Color;
import android.graphics.Point;
import android.opengl.GLES20;
import android.text.TextPaint;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;
import gov.nasa.worldwind.util.Logging;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 * Scale bar layer that also shows the download and network status as text.
 *
 * Uses:
 * Initialise with ScalebarLayer2(WorldWindowGLSurfaceView)
 */

public class ScalebarLayer2 extends layers.AbstractLayer implements event.EventListener {
	
	// Various fields and value holders....
	float					lineWidth		= 3;				// Line width
	private geom.Rectangle			baseSize		= new geom.Rectangle(0, 0, 150, 10);				// Default size
	private float[]			color			= new float[] { 1, 0, 0, 1 };	// Default color
	private int				margin			= 20;											// Margin, in pixels

	private String			screenPosition	= "gov.nasa.worldwind.layers.ViewControlsLayer.SouthWest";
	private String			resizeMode		= "gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly";
	private String units = "gov.nasa.worldwind.ScalebarLayer.Metric";

	private double			widthFraction	= 0.2;
	private attributes.Attributes2			tileCache		= new attributes.Attributes2();
	private geom.Vec4			screenPoint		= null;
	private geom.Vec4			screenOffset	= null;											// Current offset, in pixels
	protected final Object lock				= new Object();

	private DrawListener listener;

	// metres per pixel at the centre of the view
	private double scale;
	StatusText status;
	private String altitudeText = "0";
	private String lonText = "Off Globe";
	private String latText = "Off Globe";
	private String headingText ="0";
	private String eyeLatText = "0";
	private String eyeLonText = "0";
	private String eyeHeading = "Off Globe";
	private String eyeAltText = "Off Globe";
	private geom.Position2 pointerPosition = new geom.Position2();
	private geom.Position2 eyePosition = new geom.Position2();


	// Network and data download thread
	protected Thread 						downloadThread;
	gov.nasa.worldwind.util.NetworkCheckThread	 downloader;


	WorldWindowGLSurfaceView worldWindow;

	protected AtomicBoolean active = new AtomicBoolean(true);
	protected AtomicBoolean online = new AtomicBoolean(true);
	public TextPaint textPaint;

	public gov.nasa.worldwind.render.TextRenderer textRenderer;

	double maxDistance = 1.5e7;

	private final float[] bulBuf = new float[3];

	int displayMode = 3;

	public ScalebarLayer2(WorldWindowGLSurfaceView wwOglSurfaceView) {

		status = new StatusText();
		// Save it for future reference.
		this.worldWindow = wwOglSurfaceView;

		listener = new DrawListener();

		setPickEnabled(false);
		textPaint = new TextPaint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12);
		startTimer();
	}


	/*
	 *  Computes the screen location of the scale bar from its size and screen position.
	 */
	private geom.Vec4 computeLocation(geom.Rectangle viewport, double scale) {

		double x = 0, y = 0;

		double width = baseSize.width * scale;
		double height = baseSize.height * scale;

		// Support for specifying the location to draw the control in Cartesian coordinates.
		if (screenPoint != null) {
			// An explicit screenPoint centres the control on it and overrides screenPosition.
			x = screenPoint.x - width / 2;
			y = screenPoint.y - height / 2;
		} else {

			// North east
			if (screenPosition.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthEast")) {
				x = viewport.width - width - this.margin;
				y = viewport.height - height - this.margin;
			}

			// South east
			else if (screenPosition.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthEast")) {
				x = viewport.width - width - this.margin;
				y = (0) + this.margin;
			}

			// North west
			else if (screenPosition.equals("gov.nasa.worldwind.layers.ViewControlsLayer.NorthWest")) {
				x = (0) + this.margin;
				y = viewport.height - height - this.margin;
			}

			// South west
			else if (screenPosition.equals("gov.nasa.worldwind.layers.ViewControlsLayer.SouthWest")) {
				x = (0) + this.margin;
				y = (0) + this.margin;
			}

			// Top centre
			else{
				// Any unrecognised screenPosition falls through to this branch.
				x = (viewport.width - width / 2 - this.margin);
				y =  viewport.height - height/2  - this.margin;
			}

			// Support other options by following the pattern above.
		}
		// Include the viewport offset, if any.
		if (screenOffset != null) {
			x += screenOffset.x;
			y += screenOffset.y;
		}
		return new geom.Vec4(x, y, 0);
	}

	/**
	 * Throws IllegalArgumentException on a null fov or viewport. A zero or negative width is
	 * treated as 1 to avoid dividing by zero.
	 */
	private double computeLength(double length, geom.Angle fov, geom.Rectangle viewport) {
		if (fov == null)
		{
			String message = ("nullValue.AngleIsNull");
			throw new IllegalArgumentException(message);
		}

		if (viewport == null)
		{
			String message = ("nullValue.RectangleIsNull");
			throw new IllegalArgumentException(message);
		}

		double viewportWidth = viewport.width > 0 ? viewport.width : 1;
		double metersPerPixel = 2.0 * Math.tan(fov.radians / 2.0) / viewportWidth;
		return Math.abs(length) * metersPerPixel;
	}


	/**
	 * Returns the factor applied to baseSize. With widthFraction 0.2 and base width 150, a 600 px
	 * viewport gives 0.8. A 1000 px viewport gives 1.33, which ShrinkOnly caps to 1 and Stretch
	 * keeps. Any other mode gives 1.
	 */
	private double computeScale(geom.Rectangle viewport) {
		// Support for shrinking the control as the viewport width shrinks. The control is sized proportionally to the
		// target fraction of the viewport.
		if (resizeMode.equals("gov.nasa.worldwind.CompassLayer.ResizeShrinkOnly")) {
			return Math.min(1, (widthFraction * viewport.width) / baseSize.width);
		} else if (resizeMode.equals("gov.nasa.worldwind.CompassLayer.ResizeStretch")) {
			return (widthFraction * viewport.width) / baseSize.width;
		} else if (resizeMode.equals("gov.nasa.worldwind.CompassLayer.ResizeKeepFixedSize")) {
			// nothing, scale stays = 1
		}
		return 1;
	}


	/*
	 * The variable length string is drawn with the textRenderer that takes the textPaint as a parameter.
	 */
	private void drawLabel(render.DrawContext dc, String text, geom.Vec4 location, float aspect) {

		if (text == null) {
			return;
		}

		// The renderer is built once with the aspect of the first call. Later aspect values are
		// not applied to it.
		if (textRenderer == null) {
			textRenderer = new gov.nasa.worldwind.render.TextRenderer(dc, textPaint, aspect);
		}

		geom.Rectangle txtSize = textRenderer.getTextBounds(text);
		// The text is centred horizontally on location.
		int x = (int) location.x - (int) txtSize.width / 2;
		int y = (int) location.y;

		textRenderer.setColor(status.getColor());
		textRenderer.drawText(text, x, y);
	}

	/**
	 * Writes into the shared bulBuf, so the result depends only on the HSV value channel. The
	 * default red has value 1, which gives a black background.
	 */
	private float[] computeBackgroundColor(float[] color) {
		Color.RGBToHSV((int) (color[0] * 255.0f), (int) (color[1] * 255.0f), (int) (color[2] * 255.0f), bulBuf);
		// Convert from foreground color to background color: if the foreground color brightness is > .5,
		// choose a black background, otherwise a white one, both with opacity .7.
		if (bulBuf[2] > 0.5) {
			return new float[] { 0f, 0f, 0f, 0.7f };
		}
		return new float[] { 1f, 1f, 1f, 0.7f };
	}


	static class StatusText
	{
		render.Layer icon = null;
		String text;

		private float[] color = new float[] {1, 0, 0, 0};

		float[] getColor() {
			return color;
		}

		String getText() {
			return text;
		}

		void setColor(float[] color) {
			this.color = color;
		}

		void setText(String message) {
			text = message;
		}

	}

	@Override
	public void doRender(render.DrawContext dc){
		// register the listener that draws this layer
		dc.addOrderedRenderable(listener);
	}


	/**
	 * Returns one program per key from the cache, building it on a miss. It returns null if the
	 * shaders fail to load. If storing in the cache fails, the program is still returned but is
	 * rebuilt on the next miss.
	 */
	protected gov.nasa.worldwind.render.GpuProgram getRenderable(gov.nasa.worldwind.cache.GpuResourceCache     resourceCache,
																			   Object                key,
																			   String                vertexShaderFileName,
																			   String                fragmentShaderFileName)
	{
		gov.nasa.worldwind.render.GpuProgram renderable = (gov.nasa.worldwind.render.GpuProgram) resourceCache.getProgram(key);
		if (renderable == null)
		{
			try
			{
				gov.nasa.worldwind.render.GpuProgram.GpuProgramSource shaderSource = gov.nasa.worldwind.render.GpuProgram.readProgramSource(vertexShaderFileName, fragmentShaderFileName);
				renderable = new gov.nasa.worldwind.render.GpuProgram(shaderSource);
			}
			catch (Exception e)
			{
				return renderable; //return null
			}

			try
			{
				resourceCache.put(key, renderable);
			}
			catch (Exception e)
			{
				// nothing
			}
		}

		return renderable;
	}

	public Timer timer;

	private boolean networkListenersAdded = false;

	void startTimer(){
		timer = new Timer();
		// The first run happens immediately, then every 200 ms on the timer's own thread, until
		// the map page that built this layer is destroyed.
		timer.schedule(new StatusUpdateTask(), 0, 200); // every 200 ms
	}

	protected gov.nasa.worldwind.util.NetworkCheckThread startDownloader()
	{
		// Create and start the download thread.
		downloader = new gov.nasa.worldwind.util.NetworkCheckThread(this.active, this.online, null);
		// As a daemon, the downloader does not keep the process alive.
		downloader.setDaemon(true);
		downloader.start();

		return this.downloader;
	}

	class StatusUpdateTask  extends TimerTask
	{
		@Override
		public void run(){
			if(!active.get())
			{
				if (status.getText().length() > 0)
					status.setText("");
			}
			else if (!online.get())
			{
				status.setText(Logging.getMessage("term.NoNetwork"));
				status.setColor(new float[] {1, 0, 0, 254f / 255f});
			}
			else
			{
				// Make sure network downloader thread has been started after activation
				float[] currentColor = status.getColor();

				// Alpha is kept on a 0 to 255 scale and read back from the current colour each
				// tick, so the fade continues from wherever the last tick left it.
				float a = 254f;
				if(currentColor != null)
					a = currentColor[3] * 255f;

				if(online.get() && gov.nasa.worldwind.WorldWind.getRetrievalService().hasActiveTasks())
				{
					status.setText(Logging.getMessage("term.Downloading"));
					// While downloading, the text fades in 20 per 200 ms tick, starting from at
					// least 16 and capped at 254. From 0 it takes 13 ticks, about 2.6 s, to reach
					// full.
					if (a >= 254f)
						a = 254f;
					else
						a = a < 16f ? 16f : Math.min(254f, a + 20f);
				}
				else
				{
					// When idle, the text fades out 20 per tick down to 0, about 2.6 s from full.
					a = Math.max(0f, a - 20f);
				}
				status.setColor(new float[] {1, 0, 0, a / 255f});
				// The downloader is created and started only once. Later ticks reuse it.
				downloadThread = downloader == null ? startDownloader() : downloader;

				if (!networkListenersAdded) {
				networkListenersAdded = true;
				gov.nasa.worldwind.WorldWind.getNetworkStatus().addPropertyChangeListener("gov.nasa.worldwind.util.NetworkStatus.HostUnavailable",
						new PropertyChangeListener()
						{
							@Override
							public void propertyChange(PropertyChangeEvent event)
							{
								Object newVal = event.getNewValue();
								String host = newVal != null && newVal instanceof URL ? ((URL) newVal).getHost() : "Unknown";
								Logging.getMessage("NetworkStatus.UnavailableHost", host);
							}
						});
				gov.nasa.worldwind.WorldWind.getNetworkStatus().addPropertyChangeListener("gov.nasa.worldwind.util.NetworkStatus.HostAvailable",
						new PropertyChangeListener()
						{
							@Override
							public void propertyChange(PropertyChangeEvent event)
							{
								Object newVal = event.getNewValue();
								String host = newVal != null && newVal instanceof URL ? ((URL) newVal).getHost() : "Unknown";
								Logging.getMessage("NetworkStatus.HostNowAvailable", host);
							}
						});
				}


				if (worldWindow != null)
				{
					worldWindow.redraw(); // update the display
				}

			}
		}
	}
	/**
	 * Computes the scale at the centre of the view, updates the readout and draws the status text.
	 *
	 * @param dc
	 */

	public void draw(render.DrawContext dc) {

		try {

			// Depth testing is off so terrain cannot hide the overlay.
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);

			double width = baseSize.width;
			double height = baseSize.height;

			geom.Rectangle viewport = dc.getView().getViewport();

			// text size factor chosen by viewport width
			float aspect = 2;

			if(viewport.width < 801)
				aspect = 1.5f;

			if(viewport.width > 800 && viewport.width < 1200)
				aspect = 3f;

			if(viewport.width > 1199)
				aspect = 6f;

			// The near and far planes are ±0.6 × the larger base side. With 150×10 that is ±90.
			double depth = (baseSize.width > baseSize.height) ? baseSize.width : baseSize.height;
			geom.Matrix mvpMatrix = geom.Matrix.fromIdentity().setOrthographic(0, viewport.width, 0, viewport.height, -0.6 * depth, 0.6 * depth);
			geom.Matrix mvMatrix = geom.Matrix.fromIdentity();

			double scale = computeScale(viewport);
			geom.Vec4 location = computeLocation(viewport, scale);
			mvMatrix.multiplyByMatrix(geom.Matrix.fromTranslation(location.x, location.y, location.z));
			mvMatrix.multiplyByMatrix(geom.Matrix.fromScale(scale, scale, 1d));

			geom.Position2 centerPos = getCenterPosition(dc);
			geom.Vec4 centerPoint;

			// When the view centre is off the globe, nothing is drawn this frame.
			if (centerPos != null) {
				centerPoint = dc.getGlobe().computePointFromPosition(centerPos);
				this.scale = computeLength(dc.getView().getEyePoint().distanceTo(centerPoint), dc.getView().getFieldOfView(), dc.getView().getViewport());

				// Bar width in metres is metres per pixel times the drawn width in pixels. For
				// example, 20 m/px × 150 px × scale 1 gives 3000 m.
				double d = (this.scale * width * scale);  // scale bar width in metres
				// The order of magnitude comes from floor(log10). For example, 3000 gives 3 and
				// 0.4 gives -1.
				int dw = (int) Math.floor(Math.log10(d));  // order of magnitude

				double orderofmag = Math.pow(10, (double) dw);
				String c = String.format("%.0f", d).substring(0, 1);
				// leading digit
				int ci = Integer.parseInt(c);

				// The bar is rounded down from the leading digit: 2 to 4 give 10^dw and 5 to 9
				// give 5×10^dw. For example, 3400 m gives 1000 and 7200 m gives 5000. A leading 1,
				// or a value that formats as "0", leaves 0.
				double barLength = 0;
				if (ci < 5 && ci >= 2) {
					barLength = orderofmag;
				} else if (ci >= 5) {
					barLength = 5 * orderofmag;
				}

				if (!dc.isPickingMode()) {

					GLES20.glEnable(GLES20.GL_BLEND);
					GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

					gov.nasa.worldwind.render.GpuProgram program = (gov.nasa.worldwind.render.GpuProgram) this.getRenderable(dc.getGpuResourceCache(), this.lock,
							"shaders/simple_vert.glsl", "shaders/uniform_color_frag.glsl");

					if (program != null) {
						float[] backgrounColor = computeBackgroundColor(this.color);
						program.bind();
						program.loadUniform1f("uOpacity", this.getOpacity());
						program.loadUniform4f("uColor", backgrounColor[0], backgrounColor[1], backgrounColor[2], backgrounColor[3]);
						program.loadUniformMatrix("mvpMatrix", geom.Matrix.fromIdentity().setToMultiply(mvpMatrix, mvMatrix));

						int vertexPointHandle = program.getAttribLocation("vertexPoint");

						GLES20.glEnableVertexAttribArray(vertexPointHandle);

						program.loadUniform4f("uColor", 0.5, 0.5, 1.0, this.getOpacity());
						mvMatrix.multiplyByMatrix(geom.Matrix.fromTranslation(-1.0 / scale, 1.0 / scale, 0.0));

						Point centre = new Point();
						centre.set((int) viewport.width / 2, (int) viewport.height / 2);

						// Position at the centre of the screen
						dc.getView().computePositionFromScreenPoint(worldWindow.getModel().getGlobe(), centre, pointerPosition);

						updateReadout(pointerPosition);
						eyePosition = ((BasicView) dc.getView()).getCurrentEyePosition();

						geom.Angle headingAngle = ((BasicView) dc.getView()).getTilt();
						float pitch = (float) headingAngle.degrees;
						geom.Angle wwoHeading = worldWindow.getView().getHeading();

						// Draw the status text
						if (status.getText() != null) {
							drawLabel(dc, status.getText(), location.add(new geom.Vec4(viewport.width/2, baseSize.height * scale* 18, 0)), aspect);
						}
					}
				}
			}
		}

		finally{
			// Runs even if drawing throws, so later layers always see the depth test on and this
			// blend function.
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * Returns null when the centre pixel does not hit the globe.
	 */
	private geom.Position2 getCenterPosition(render.DrawContext dc) {

		// Position at the centre of the viewport
		Point centre = new Point( dc.getViewportWidth()/2, dc.getViewportHeight()/2);
		geom.Position2 pickPos = new geom.Position2();

		if (dc.getView().computePositionFromScreenPoint(dc.getGlobe(), centre, pickPos))
		{
			return pickPos;
		}
		else return null;

	}

	private void updateReadout(geom.Position2 pos) {


		// if a position exists
		if (pos != null) {

			String lat, lon, alt;

			// Lat/lon text only in display mode 3
			if (displayMode == 3) {
				lat = String.format("Lat %,4.5f\u00B0", pos.latitude.degrees);
				lon = String.format("Lon %,4.5f\u00B0", pos.longitude.degrees);
			} else {
				lat = null;
				lon = null;
			}

			// Altitudes under 1000 are shown in whole metres. Larger ones are shown in kilometres
			// to one decimal, so 1234 becomes "1.2km".
			if(pos.elevation < 1000)
				alt = String.format("%,4dm", (int) pos.elevation);

			else
				alt = String.format("%,3.1fkm", pos.elevation / 1000);

			geom.Angle head = worldWindow.getView().getHeading();
			String hd = String.format(" HDG %,3.1f\u00B0", head.degrees);

			this.headingText = hd;
			this.latText = lat;
			this.lonText = lon;
			this.altitudeText = alt;
		}
	}

	private class DrawListener implements render.Renderable {

		@Override
		public void pick(render.DrawContext dc, Point point) {
			draw(dc);
		}

		@Override
		public void render(render.DrawContext dc) {

			draw(dc);

		}

		@Override
		public double getDistanceFromEye() {
			return 0;
		}

		@Override
		public layers.Layer getLayer() {
			return ScalebarLayer2.this;
		}

	}

	@Override
  	public void onEvent(event.Event event) {

	}

	@Override
	public void doPick(render.DrawContext dc, Point point) {
		dc.addOrderedRenderable(listener);

	}

	@Override
	public String toString() {
		return "layers.Earth.ScalebarLayer.Name";
	}

	@Override
	public void setOpacity(double myopacity){
		super.setOpacity(myopacity);
	}

}
