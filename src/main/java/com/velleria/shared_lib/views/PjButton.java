/*
 * Button with no press-elevation animation that dims to 60% opacity while disabled.
 */
package com.velleria.shared_lib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class PjButton extends AppCompatButton {

    public PjButton(Context context){
        super(context);
        setup();
    }

    public PjButton(Context context, AttributeSet attr){
        super(context, attr);
        setup();
    }

    public PjButton(Context context, AttributeSet attr, int defStyleAttr){
        super(context, attr, defStyleAttr);

        setup();
    }

    private void setup(){
        // Runs after super in each constructor, so it clears any StateListAnimator the theme
        // applied.
        setStateListAnimator(null);
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // Overwrites any alpha set elsewhere on each call.
        float alpha = enabled?1.0f:0.6f;
        setAlpha(alpha);

    }
}
