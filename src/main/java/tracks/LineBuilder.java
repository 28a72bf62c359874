/*
 * Keeps a line whose end follows the cursor: the supplied path is added to the layer, and a
 * position listener on the window, while active, appends the current position when the line has
 * one vertex or otherwise moves the last vertex there. Each edit sets the path from the internal
 * list, fires a property-change event and redraws.
 */
package tracks;

import config.AppConfig;

import event.Event;
import event.Layer;

import geom.Position2;

import gov.nasa.worldwind.render.Path;

import layers.RenderableLayer;

import measure.Calculator;

import java.util.ArrayList;

public class LineBuilder extends gov.nasa.worldwind.avlist.AVListImpl {
	private final gov.nasa.worldwind.WorldWindowGLSurfaceView worldWindow;
	private boolean armed = false;
	private final RenderableLayer layer;
	/**
	 * Internal vertices the listener edits; after setPositions it holds only the first two points
	 * even when the path shows more.
	 */
	private ArrayList positions = new ArrayList();
	private Position2 lastPosition;
	private final Path path;
	private boolean active = false;
	Calculator helper = new Calculator();
	private Position2 releasedPosition;

	public LineBuilder(gov.nasa.worldwind.WorldWindowGLSurfaceView worldWindow, RenderableLayer layer, Path path, AppConfig config) {
		this.worldWindow = worldWindow;
		this.path = path;
		this.layer = layer;

		if (this.layer != null)
			this.layer.addRenderable(this.path);

		this.worldWindow.addPositionListener(new Layer() {

			@Override
			public void positionChanged(Event event) {
				if (!active) {
					return;
				}

				// With exactly one vertex the cursor becomes the second; from then on only the
				// last vertex moves, so the line stretches from a fixed start.
				if (positions.size() == 1)
					appendCurrentPosition();
				else
					replaceLastPosition();
			}
		});

	}

	private Position2 appendCurrentPosition() {
		// Uses the window's current position rather than the event's; with no current position
		// nothing changes.
		Position2 pos = this.worldWindow.getCurrentPosition();
		if (pos == null)
			return null;

		// Add a new line vertex.
		this.positions.add(pos);
		this.path.setPositions(this.positions);
		this.firePropertyChange("LineBuilder.AddPosition", null, pos);
		this.worldWindow.redraw();
		return pos;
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

	private void replaceLastPosition() {
		Position2 pos = this.worldWindow.getCurrentPosition();
		if (pos == null)
			return;

		// Replace the last line vertex with the new current position.
		int index = this.positions.size() - 1;
		if (index < 0)
			index = 0;

		Position2 removed = (Position2) this.positions.get(index);
		this.positions.set(index, pos);

		this.path.setPositions(this.positions);
		this.firePropertyChange("LineBuilder.ReplacePosition", removed, pos);
		this.worldWindow.redraw();
	}

	public void setPositions(ArrayList positions) {
		if (positions == null)
			return;

		if (positions.size() < 2)
			return;

		// Keep only the first two positions; the path shows the whole list.
		this.positions.clear();
		this.positions.add((Position2) positions.get(0));
		this.positions.add((Position2) positions.get(1));

		// The path gets the caller's whole list, not the two-point copy; any later append, replace
		// or removal sets the path from the internal list and cuts the drawn line back to those
		// points.
		this.path.setPositions(positions);
		this.onMouseReleased((Position2) positions.get(1));
		this.lastPosition = (Position2) positions.get(positions.size() - 1);
	}

	public void clearPositions() {
		// Each pop also shortens the path and fires RemovePosition, so clearing three vertices
		// fires three events and three redraws.
		while (this.positions.size() > 0)
			this.removeLastPosition();
	}

}
