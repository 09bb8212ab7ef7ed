/*
 * Holds an activity's EMViews in last-in order. Views push themselves when constructed,
 * getCurrentView reads the top, popToBack returns to the previous view, and popToRoot removes
 * everything above the bottom view. Each read and pop turns an empty stack into a null result
 * instead of an exception.
 */
package com.garvatec.core.view;

import com.garvatec.core.activity.EMCoreActivityAbstract;

import java.util.EmptyStackException;
import java.util.Stack;

public class EMViewStack {

    Stack<EMView> stack = null;

    EMCoreActivityAbstract activity = null;

    public EMViewStack(final EMCoreActivityAbstract aActiivity) {

        stack = new Stack<EMView>();

        activity = aActiivity;
        
    }

    public void push(final EMView aView) {

        stack.push(aView);

    }

    public EMView getCurrentView() {
        
        EMView view = null;
        
        try {

            // peek throws EmptyStackException on an empty stack, which is caught so the result
            // stays null.
            view = stack.peek();

        } catch (EmptyStackException e) {

        }
        
        return (view);
        
    }

    public EMView popToBack() {

        EMView view = null;

        try {

            // If a pushed null is popped, the whole stack is cleared and null is returned.
            // Otherwise the result is the new top, or null when nothing is left.
            EMView thisView = stack.pop();

            if (thisView == null) {

                clearStack();

            } else {

                view = getCurrentView();

            }

        } catch (EmptyStackException e) {

        }

        return (view);

    }

    public EMCoreRootView popToRoot() {

        EMCoreRootView view = null;

        try {

            if (stack.empty()) {

                view = null;

            } else {

                // With three views, two are popped and the bottom one is kept.
                while (stack.size() > 1) {

                    stack.pop();

                }

                EMView thisView = getCurrentView();

                if (thisView == null) {

                    clearStack();

                    view = null;

                } else {
                    
                    // A bottom view that is not an EMCoreRootView is removed too, so callers get
                    // either the root view or an empty stack.
                    if (!(thisView instanceof EMCoreRootView)) {

                        clearStack();

                        view = null;

                    } else {
                        
                        view = (EMCoreRootView) thisView;
                        
                    }

                }

            }

        } catch (EmptyStackException e) {

        }

        return (view);

    }
    
    public void clearStack() {
        
        try {

            while (!stack.empty()) {

                stack.pop();

            }

        } catch (EmptyStackException e) {

        }
        
    }

}
