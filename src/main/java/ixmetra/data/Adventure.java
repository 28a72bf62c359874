/*
 * Builds a scripted camera tour from an ordered list of AdventureStep objects by turning each one
 * into flyAlong calls on the AnimationController. setReferences must come before build, because
 * build uses the controller at once and step type 3 also passes the stored Activity to PathLoader.
 * While it runs, build writes the static WorldWindowFragment.navigationState.mode and switches the
 * optional ctx1 layer on or off according to highres.
 */
package ixmetra.data;

import app.adventure.AnimationController;

import android.app.Activity;

import earth.view.WorldWindowFragment;

import geom.Position2;

import layers.Layer;
import layers.RenderableLayer;

import java.util.ArrayList;

import tracks.PathLoader;

public class Adventure {

    public long adventureDuration;
    AnimationController animations;
    Activity activity;

    public String name;
    public String description;
    public RenderableLayer layer;
    public ArrayList<AdventureStep> adventureSteps = new ArrayList<>();
    public float ratefile;
    /**
     * Used as the rate of every rotate step, in place of that step's own rate.
     */
    public float ratecirc;
    public String sliderServiceSpan="";
    /**
     * Steps whose type is not 1 to 4 are skipped. Each built step sets navigationState.mode, so
     * the last built step decides the final mode. The next and previous fields of a step do not
     * affect the order.
     */
    public void build(){
        // The controller is stopped and its animators are cleared before the loop adds the
        // flyAlong animations for this build.
        animations.stopAnimation();
        animations.clearAnimators();
        // ctx1 is set to match highres before the first step, and after every step it is set to
        // the opposite value.
        if (ctx1!=null)//hi vs low res
            ctx1.setEnabled(highres);
        for (int i=0;i<adventureSteps.size();i++){
            AdventureStep step = adventureSteps.get(i);
            if (step.type==1){//flyalong
                WorldWindowFragment.navigationState.mode=1;
                // Altitudes drop evenly from 550000 to 1000. With 3 positions the spacing is
                // 183000, which gives 367000, 184000 and 1000.
                double spacing = 549000D/step.positions.size();
                double[] adjAltitudes = new double[step.positions.size()];
                double nextAltitude=550000;
                for (int j = 0; j< step.positions.size(); j++) {
                    nextAltitude-=spacing;
                    adjAltitudes [j]= nextAltitude;
                }
                double reqPitch = step.pitch;
                animations.flyAlong(step.positions, adjAltitudes, reqPitch, step.heading, step.rate, 1000D, 5D, 1000D, true, false);
            }
            if (step.type==2){//rotate
                WorldWindowFragment.navigationState.mode=2;
                // alt defaults to -1, so any value that is not positive falls back to 1300. That
                // altitude is used at every orbit point.
                double alt=1300D;
                if (step.alt>0){
                    alt=step.alt;
                }
                ArrayList<Position2>  positionsOrbit = animations.createOrbit(step.position,step.radius,step.heading,true,alt);
                double[] adjAltitudes = new double[positionsOrbit.size()];
                for (int j = 0; j < positionsOrbit.size(); j++) {
                    adjAltitudes [j]= alt;
                }
                double reqPitch = step.pitch;
                double reqAltitude = step.alt;
                // This rate comes from the Adventure, not from the step.
                double  rate = ratecirc;
                animations.flyAlong(positionsOrbit, adjAltitudes, reqPitch, step.heading, rate, 4D, 5D, reqAltitude, true, false);
            }
            if (step.type==3){//load file
                WorldWindowFragment.navigationState.mode=3;
                // Reads the step's path file. Only the flyAlong call below is inside the try, so a
                // failure while reading this file goes up to the caller of build.
                ArrayList<Position2>positions = new PathLoader(activity).readPositions(true,step.file);
                double alt=1000D;
                if (step.alt>0){
                    alt=step.alt;
                }

                double[] adjAltitudes = new double[positions.size()];
                for (int j = 0; j < positions.size(); j++) {
                    adjAltitudes [j]= alt;
                }
                double reqPitch = step.pitch;
                // File paths always fly with heading 0, and the step's heading is not used.
                double heading=0;
                double rate=step.rate;
                try {
                    animations.flyAlong(positions, adjAltitudes, reqPitch, heading, rate, 5D, 5D, alt, true, false);
                }catch (Exception e){
                    System.out.println("debug Adventure.() ex:"+e);
                }
            }
            if (step.type==4){//positions
                WorldWindowFragment.navigationState.mode=4;
                // Unlike types 2 and 3, this step uses step.alt as given, with no default.
                double[] adjAltitudes = new double[step.positions.size()];
                for (int j = 0; j < step.positions.size(); j++) {
                    adjAltitudes [j]= step.alt;
                }
                double reqPitch = step.pitch;
                double reqAltitude = step.alt;
                animations.flyAlong(step.positions, adjAltitudes, reqPitch, step.heading, step.rate, 1000D, 5D, reqAltitude, false, false);
            }
            if (ctx1!=null)
                ctx1.setEnabled(!highres);
        }
    }
    /**
     * Call this before build or setupLayers.
     */
    public void setReferences(AnimationController a,Activity activity2){animations=a;activity=activity2;}

    public int service=0;
    public Layer ctx1=null;
    public boolean highres=false;

    /**
     * Does nothing when layer is null.
     */
    public void setupLayers(){
        if (layer!=null)
            layer.setEnabled(true);
    }
}
