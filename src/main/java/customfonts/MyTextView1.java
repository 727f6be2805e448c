/*
 * Adds no behavior to TextView. Its three constructors forward to the superclass, so it can be
 * inflated from layouts or created in code.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, as the layouts name it.
 */
public class MyTextView1 extends TextView {

    public MyTextView1(Context context) {
        super(context);
    }

    public MyTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
