/*
 * A TextView whose three constructors each load digital7.ttf from the app's assets and apply it.
 * If the asset is missing or unreadable, the exception is swallowed and the view keeps its default
 * typeface, so the view is still created.
 */
package com.drataza.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithDigital extends TextView {

    public TextViewWithDigital(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            // A new Typeface is built for every instance, since nothing keeps it between
            // constructions.
            Typeface t = Typeface
                    .createFromAsset(context.getAssets(), "digital7.ttf");
            this.setTypeface(t);
        }catch(Exception e){

        }
    }

    /**
     * Layout inflation from XML calls this two-argument form.
     */
    public TextViewWithDigital(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Typeface t = Typeface
                    .createFromAsset(context.getAssets(), "digital7.ttf");
            this.setTypeface(t);
        }catch(Exception e){

        }
    }

    public TextViewWithDigital(Context context) {
        super(context);
        try {
            Typeface t = Typeface
                    .createFromAsset(context.getAssets(), "digital7.ttf");
            this.setTypeface(t);
        }catch(Exception e){

        }
    }
}
