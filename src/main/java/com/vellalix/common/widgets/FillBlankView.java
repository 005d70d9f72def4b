/*
 * An EditText that sets itself up in both constructors to accept a numeric password of at most
 * CODE_LENGTH characters.
 */
package com.vellalix.common.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit pay password field: digits only, shown masked, at most six characters.
 */
public class FillBlankView extends EditText {

    public static final int CODE_LENGTH = 6;

    public FillBlankView(Context context) {
        super(context);
        init();
    }

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters set before, including a maxLength given in XML, so the
        // limit is always CODE_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
    }
}
