/*
 * Lists saved locations and named adventures as buttons. A tap either starts the adventure or
 * moves the globe view to the location. newInstance stores the globe view, the owning
 * find-location dialog and the settings. loadLocations merges the saved locations with one
 * name-only Location per catalog adventure, sorted by name. onCreateView reloads that list, so
 * changes made to settings after configure still show up. The inner adapter builds each row and
 * decides whether a tapped name is an adventure. For a plain location it either records a
 * reference position or animates the camera down, then dismisses the owning dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adventure.AdventureCatalog;
import app.airquality.EarthquakeCloudService;
import app.airquality.FireCloudService;
import app.airquality.AirQualityCloudService2;
import app.airquality.HEEventCloudService;
import app.airquality.UsaAirQualityService;
import com.ixmetra.data.Settings;

import earth.view.WorldWindowFragment;

import gov.nasa.worldwind.BasicView;
import gov.nasa.worldwind.WorldWindowGLSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import ixmetra.data.Adventure;
import ixmetra.dialogs.FindLocationDialog;

import mainres.IdRes;
import mainres.LayoutRes;

import animation.Interpolator;
import locations.DmsCoordinate;
import locations.Location;
import geom.Position2;

public class LocationListFragment extends Fragment {
	/**
	 * Last fragment built by newInstance; nothing in this class clears it.
	 */
	public static LocationListFragment instance;
	protected WorldWindowGLSurfaceView globeView;

	/**
	 * Untyped list of Location objects, replaced each time loadLocations runs.
	 */
	ArrayList locations 	= new ArrayList();
	public  LocationAdapter  adapter = null;
	FindLocationDialog parentDialog;
	Settings settings;
	 private ListView listView;

	/**
	 * Returns an empty list when settings or its location vector is null, and adventures are added
	 * only in the non-null case. Each adventure entry carries only a name, which the adapter later
	 * looks up in the catalog. An exception while enumerating adventures is swallowed, and entries
	 * added before it are kept.
	 */
	private ArrayList loadLocations() {

		ArrayList ret = new ArrayList<>();
		if (settings != null && settings.getVecLocations() != null) {
			ret.addAll(settings.getVecLocations());

			if (AdventureCatalog.adventures != null && AdventureCatalog.adventures.size()>0) {
				try {
					Enumeration keys = AdventureCatalog.adventures.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						Location location2 = new Location();
						location2.name = ((Adventure) AdventureCatalog.adventures.get(key)).name;
						ret.add(location2);
					}
				} catch (Exception e) {
				}
			}


			// Sorting after both sources are merged interleaves adventures and saved locations by
			// name.
			sortByName(ret);

		}
		return ret;
	}

	public static LocationListFragment newInstance(WorldWindowGLSurfaceView globeView, FindLocationDialog findLocationDialog, Settings settings) {
		instance = new LocationListFragment();
		Bundle bundle = new Bundle();
		// The arguments bundle stays empty; the fragment's inputs come through configure instead.
		instance.setArguments(bundle);

		instance.configure(globeView, findLocationDialog, settings);
		return instance;
	}

	public void configure(WorldWindowGLSurfaceView globeView, FindLocationDialog findLocationDialog, Settings settings) {
		this.globeView = globeView;
		this.parentDialog = findLocationDialog;
		this.settings = settings;
		if (loadLocations() != null) {
			this.locations =loadLocations();
		}
	}


	// AlphaBet_Sort
	public void sortByName(ArrayList arrayList)
	{
		// String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zurich" sorts
		// before "amsterdam". Every element must be a Location or the cast fails.
		Collections.sort(arrayList, new Comparator<Location>()
		{
			@Override
			public int compare (Location a, Location b)
			{
				return a.name.compareTo(b.name);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	View view = inflater.inflate(LayoutRes.LOCATION_LIST, container, false);
		listView = (ListView) view.findViewById(IdRes.LOCATION_LIST);
		// Reloads so the list reflects the settings at the moment the view is created.
		this.locations =loadLocations();
		adapter  = new LocationAdapter(getActivity(),locations);
		listView.setAdapter(adapter);
		return view;
	}


	/**
	 * Keeps its own reference to the list it is given, and getItem and getCount read that list
	 * directly. A null list falls back to an empty one.
	 */
	class LocationAdapter extends ArrayAdapter {

		private LayoutInflater inflater;
		private List items 	= new ArrayList();


		public LocationAdapter(Context context, List items) {
			super(context, LayoutRes.LOCATION_ITEM, items);
			if (items != null) {
				this.items = items;
			}
			inflater 	= LayoutInflater.from(context);
		}

		public class ViewHolder {
			Button button;
		}

		@Override
		public Location getItem(int position) {
			return (Location) items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Location position2 =(Location) items.get(position);

			// A new row is inflated on every call and convertView is not reused; the holder is
			// kept only as the row's tag.
			convertView = inflater.inflate(LayoutRes.LOCATION_ITEM, null);
			final ViewHolder holder = new ViewHolder();

			holder.button 		= (Button) convertView.findViewById(IdRes.LOCATION_BUTTON);

			// A name found in the adventure catalog gets a suffix from a static label on the
			// service class matching its service code (1, 2, 4, 5 or 6). Any other code leaves the
			// suffix empty, so "Coast" with code 3 shows "Coast " with a trailing space. Names
			// missing from the catalog are shown as they are, and a null name leaves the button
			// empty.
			if (items.size()>0 ) {
				if (!(((Location) items.get(position)).getName() == null)) {
					if (AdventureCatalog.adventures.get(((Location) items.get(position)).getName()) != null) {
						String valueLabel = "";
						if (((Adventure) AdventureCatalog.adventures.get(((Location) items.get(position)).name)).service==2) {
							valueLabel = EarthquakeCloudService.timeRange;
						}
						if (((Adventure) AdventureCatalog.adventures.get(((Location) items.get(position)).name)).service==4) {
							valueLabel = FireCloudService.filterLabel;
						}
						if (((Adventure) AdventureCatalog.adventures.get(((Location) items.get(position)).name)).service==6) {
							valueLabel = AirQualityCloudService2.levelLabel;
						}
						if (((Adventure) AdventureCatalog.adventures.get(((Location) items.get(position)).name)).service==5) {
							valueLabel = HEEventCloudService.rangeName;
						}
						if (((Adventure) AdventureCatalog.adventures.get(((Location) items.get(position)).name)).service==1) {
							valueLabel = UsaAirQualityService.thresholdLabel;
						}
						holder.button.setText(((Location) items.get(position)).getName() + " " + valueLabel);

					} else {
						holder.button.setText(((Location) items.get(position)).getName());
					}

				} else {
					holder.button.setText(((Location) items.get(position)).getName());
				}
			}



			// The row index is stored on the button, and the click handler reads it back from the
			// view.
			holder.button.setTag(position);
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int position = (int) v.getTag();

					try {
							String adventureName = ((Location)items.get(position)).getName();


						// Catalog membership by name picks the action. An adventure is played and
						// the dialog closed; anything else hides the playback panel and moves the
						// globe. Exceptions from either path are printed and otherwise ignored.
						if (adventureName !=null && AdventureCatalog.adventures.get(adventureName) != null) {
							WorldWindowFragment.navigationState.playAdventure(adventureName,getActivity());
							closeParent();
						} else {
							WorldWindowFragment.playbackPanel.setVisibility(View.GONE);
							flyToLocation(position);
						}

    				} catch (Exception e) {
    					e.printStackTrace(); }

				}

			});

			convertView.setTag(holder);
			return convertView;

		}

		private void flyToLocation(int position) {
			// With no globe view nothing happens, not even in reference-picking mode.
			if (globeView == null) return;

			Location location2 = (Location) items.get(position);
			DmsCoordinate coords =location2.getCoordinate();

			// Mode 2 records the location as the reference position and stores its name in
			// settings. With an owning dialog it then returns without moving the globe; with no
			// dialog it goes on to the fly animation as well.
			if (settings.getFindLocationDialogMode() == 2) {			// Only pick a reference position

				Position2 referenceLocation = new Position2();
				referenceLocation.setLocation( geom.Angle.fromDegrees(coords.getLatitude()), geom.Angle.fromDegrees(coords.getLongitude()));

				settings.setLocationName(location2.getName());
				settings.setReferencePosition(referenceLocation);

				if (parentDialog != null) {
					getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
					getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					parentDialog.dismiss();
					return;
				}
			}
			BasicView view 	 = ((BasicView) (globeView.getView()));
			// Terrain elevation at the target. A negative value is made positive, so the end
			// altitude is never below the zoom altitude.
			double alt = globeView.getModel().getGlobe().getElevation( geom.Angle.fromDegrees(coords.getLatitude()), geom.Angle.fromDegrees(coords.getLongitude()));
			if (alt < 0) {
				alt = Math.abs(alt);
			}

			Interpolator interpolator = new Interpolator();
			// The animation always starts from this fixed position at zero altitude, not from the
			// current camera.
			Position2 start = new Position2(geom.Angle.fromDegrees(6), geom.Angle.fromDegrees(-67), 0d);
			Position2 end	= new Position2(geom.Angle.fromDegrees(coords.getLatitude()), geom.Angle.fromDegrees(coords.getLongitude()), alt+ settings.getZoomDownToAltitude());
			double a = 5500000;
			double b = settings.getZoomDownToAltitude();
			int steps = 100;
			// Altitude falls linearly from 5,500,000 to the zoom altitude in 100 steps. With a
			// zoom altitude of 500,000 the step is 50,000, so alts runs 5,450,000, 5,400,000 and
			// so on down to 500,000. Positions use fractions 0.01 to 1.00, so the last one is the
			// end position.
			double step = (a -b) / (double) steps;

			double [] alts = new double[steps];
			ArrayList positions = new ArrayList();
			float count=1;
			for (int i = 0; i < steps; i++) {
				Position2 point = interpolator.interpolate(count / (float) steps, start, end);
				a -=step;
				alts[i]=a;
				positions.add(point);
				count++;
			}

			// Both arrays go to the shared controller, paired by index.
			WorldWindowFragment.animationController.sweepRange(alts,positions);

			// With no owning dialog, the full-screen reset and the dismiss are skipped.
			if (parentDialog == null) {
				return;
			}
			getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			parentDialog.dismiss();
		}

		/**
		 * Runs after an adventure starts. It restores the host's full-screen mode and then
		 * dismisses the owning dialog, and does nothing when there is none.
		 */
		void closeParent() {
			if (parentDialog != null) {
				getActivity().getWindow().getDecorView().setSystemUiVisibility(4102);
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


				parentDialog.dismiss();
			}
		}

	}
}
