/*
 * Starts each of AnimationUtil's five animations on its own view and checks the result for each
 * kind. Rotate and translate must attach a view Animation. The scale is stepped by hand to check
 * where its pivot is. The two circular animators, which set translation directly, are checked for
 * the first frame they apply on start.
 */
package com.games.gp.sdks.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** AnimationUtil's animations start on the view they are given. */
@RunWith(RobolectricTestRunner.class)
public class AnimationUtilTest {

    @Test
    public void eachAnimationStartsOnItsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View rotated = new View(activity), scaled = new View(activity), moved = new View(activity);
        View circling = new View(activity), orbiting = new View(activity);
        AnimationUtil util = AnimationUtil.getInstance();

        util.rotateView(rotated, 0, 360, 1000, 100, 100, true);
        util.scaleView(scaled, 2f, 0.5f, 500, 0.5f, false, false, false);
        util.translateAnimation(moved, 0, 100, 0, 50, 1000, true, true);
        util.startAnimation(circling, 0, 1000, new float[]{0, 0, 10});
        util.startAnimationRomate(orbiting, 0, 1000, new float[]{0, 0, 10}, 90);

        assertTrue(rotated.getAnimation() != null && moved.getAnimation() != null);
        // The scale grows around the view's centre.
        Animation scale = scaled.getAnimation();
        // Gives the animation a 200 by 100 view inside a parent of the same size, so the view's
        // centre is (100, 50).
        scale.initialize(200, 100, 200, 100);
        scale.setStartTime(0);
        Transformation t = new Transformation();
        // 250 ms is halfway through the 500 ms scale. Whatever the scale factor is at that point,
        // a pivot at the centre maps (100, 50) onto itself, which the next asserts check.
        scale.getTransformation(250, t);
        float[] centre = {100, 50};
        t.getMatrix().mapPoints(centre);
        assertEquals(100, centre[0], 0.01);
        assertEquals(50, centre[1], 0.01);
        // The animators set their first frame on start: the circle at its left edge, the orbit
        // 90 degrees around, straight below the centre.
        assertTrue(circling.getTranslationX() < -9);
        // Expected translation (0, 10): at 90 degrees the point lies on the vertical through the
        // centre, and positive y points down in view coordinates.
        assertEquals(0, orbiting.getTranslationX(), 0.5);
        assertEquals(10, orbiting.getTranslationY(), 0.1);
    }
}
