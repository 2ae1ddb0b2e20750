// Stand-in for KJFrame's BindView, written for this app from its uses.
package org.kymjs.aframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a KJ activity or fragment to be filled with the view of the given id once the
 * content view exists. With click = true the view's clicks go to the screen's widgetClick(View).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {

    int id();

    boolean click() default false;
}
