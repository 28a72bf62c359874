/*
 * Records a ground-clamped line from positions reported by the tracker layer: the constructor
 * creates a terrain-following path, adds it to the layer and listens there for position events,
 * each of which, while active is true, is appended through addPosition. Every change rewrites the
 * path from the shared list and redraws the window.
 */
package tracks;

import app.scalebar.TrackerLayer;

import config.AppConfig;

import event.Event;
import event.Layer;

import geom.Position2;

import gov.nasa.worldwind.render.Path;

import java.util.ArrayList;

public class ClampedLineBuilder extends gov.nasa.worldwind.avlist.AVListImpl {
	private final gov.nasa.worldwind.WorldWindowGLSurfaceView worldWindow;
	private boolean armed = false;
	private final TrackerLayer layer;
	private final ArrayList positions = new ArrayList();
	private Position2 lastPosition;
	private final Path path;
	/**
	 * Starts false, so the layer listener drops every position until a caller switches recording
	 * on.
	 */
	public boolean active = false;
	private Position2 releasedPosition;
	Path clampedPath;

	public ClampedLineBuilder(gov.nasa.worldwind.WorldWindowGLSurfaceView worldWindow, TrackerLayer layer) {
		this.worldWindow = worldWindow;
		this.clampedPath = new Path();
		this.clampedPath
				.setAltitudeMode("gov.nasa.worldwind.avkey.ClampToGround");
		this.clampedPath.setFollowTerrain(true);
		AppConfig.getInstance();
		// path and clampedPath name the same Path object here, so either reaches the drawn line.
		this.path = clampedPath;
		this.layer = layer;

		if (this.layer != null) {
			this.layer.addRenderable(this.path);

			this.layer.addPositionListener(new Layer() {

				@Override
				public void positionChanged(Event event) {
					if (!active) {
						return;
					}

					addPosition(event.getPosition());

				}
			});
		}

	}

	private void onMouseReleased(Position2 pos) {
		// Save the location of the mouse released position.
		if (pos == null)
			pos = this.worldWindow.getCurrentPosition();

		this.releasedPosition = pos;
		this.firePropertyChange("LineBuilder.MouseReleased", pos, null);
	}

	private Position2 removeLastPosition() {
		if (this.positions.size() == 0)
			return null;

		Position2 removed;

		if (this.positions.size() > 0) {
			// Remove the last line vertex.
			removed = (Position2) this.positions.get(this.positions.size() - 1);
			this.positions.remove(this.positions.size() - 1);
			this.path.setPositions(this.positions);
			this.firePropertyChange("LineBuilder.RemovePosition", removed, null);

			this.worldWindow.redraw();

			return removed;
		}
		return null;
	}

	public void clearPositions() {
		// Pops one vertex at a time, so each removal fires its own RemovePosition event and
		// redraw.
		while (this.positions.size() > 0)
			this.removeLastPosition();
	}

	public ArrayList getPositions() {
		// Returns the live list, not a copy; editing it does not update the path.
		return this.positions;
	}

	public void setClampToGround(boolean value) {
		this.path.setSurfacePath(value);
	}

	public Position2 addPosition(Position2 pos) {
		if (pos == null)
			return null;

		// Add a new line vertex.
		this.positions.add(pos);
		this.path.setPositions(this.positions);

		// The release event fires from the second vertex on, with the new vertex as old value and
		// null as new.
		if (this.positions.size() > 1)
			this.onMouseReleased(pos);

		this.lastPosition = pos;

		this.worldWindow.redraw();
		return pos;

	}

}
