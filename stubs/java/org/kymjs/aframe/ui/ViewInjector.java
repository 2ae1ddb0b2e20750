// Part of a stand-in for KJFrame written for this app: fills the @BindView fields of a screen.
package org.kymjs.aframe.ui;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

/** Fills @BindView fields by reflection. Used by the KJ activity and fragment base classes. */
public final class ViewInjector {

    private ViewInjector() {
    }

    /**
     * Sets every @BindView field declared in target's class and its superclasses below stopAt to
     * root.findViewById(id). Fields marked click = true get clickListener.
     */
    public static void inject(Object target, Class<?> stopAt, View root,
            View.OnClickListener clickListener) {
        for (Class<?> cls = target.getClass(); cls != null && cls != stopAt;
                cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new RuntimeException("Cannot bind view to field " + cls.getName() + "."
                            + field.getName(), e);
                }
                // AdapterViews take item clicks only (UserAddTopicActivity binds a grid with click)
                if (bind.click() && view != null && !(view instanceof AdapterView)) {
                    view.setOnClickListener(clickListener);
                }
            }
        }
    }
}
