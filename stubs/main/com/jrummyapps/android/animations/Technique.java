// Stand-in for com.jrummyapps.android.animations.Technique of the android-animations library,
// which no registry here serves. Written from the app's callers: only the members they use.
package com.jrummyapps.android.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The view animations the app plays: FLIP_IN_Y turns the view in about its Y axis while it
 * fades in; TADA grows the view a little with a short wiggle and brings it back to rest.
 */
public enum Technique {

    FLIP_IN_Y {
        @Override
        Animator build(View view) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "rotationY", -80, 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            return set;
        }
    },

    TADA {
        @Override
        Animator build(View view) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 1, 1.2f, 1.2f, 1),
                    ObjectAnimator.ofFloat(view, "scaleY", 1, 1.2f, 1.2f, 1),
                    ObjectAnimator.ofFloat(view, "rotation", 0, 8, -8, 5, -5, 0));
            return set;
        }
    };

    abstract Animator build(View view);

    public Composer getComposer() {
        return new Composer(this);
    }

    /** Plays its technique on a view, over one second. */
    public static class Composer {

        private final Technique technique;

        Composer(Technique technique) {
            this.technique = technique;
        }

        public void playOn(View view) {
            Animator animator = technique.build(view);
            animator.setDuration(1000);
            animator.start();
        }
    }
}
