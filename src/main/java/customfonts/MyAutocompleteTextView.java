/*
 * Declares an AutoCompleteTextView subclass with the three standard view constructors, each
 * passing straight to the superclass. Layouts can inflate it under its own name, and it behaves
 * exactly like its parent.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The app's AutoCompleteTextView, as the layouts name it.
 */
public class MyAutocompleteTextView extends AutoCompleteTextView {

    public MyAutocompleteTextView(Context context) {
        super(context);
    }

    public MyAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAutocompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
