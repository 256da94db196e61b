package de.soldato.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.apache.commons.lang3.StringUtils;

public class ImageHintAutocompleteTextView extends AutoCompleteTextView {

	private Drawable imageHint;
	private Drawable imageReset;

	public ImageHintAutocompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageHint = this.getCompoundDrawables()[0];
		imageReset = this.getCompoundDrawables()[2];

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (imageReset != null && event.getAction() == MotionEvent.ACTION_UP) {
					// A tap counts as a reset only if it lands within the reset image's width,
					// measured in from the right padding edge.
					if (event.getX() > getWidth() - getPaddingRight() - imageReset.getIntrinsicWidth()) {
						ImageHintAutocompleteTextView.this.setText("");
						ImageHintAutocompleteTextView.this.setTag(null);
					}
				}
				// Returning false lets the text view still handle the touch normally.
				return false;
			}
		});
	}
	
	@Override
	public boolean onPreDraw() {
		// This runs before every draw, so the reset image shows only while there is text. The hint
		// image on the left always stays.
		this.updateResetImage();

		return super.onPreDraw();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// a text set without a new layout brings no pre-draw; imageReset is null while the
		// constructor runs
		if (imageReset != null) {
			this.updateResetImage();
		}
	}

	/**
	 * Setting the drawables asks for a new layout and draw, so they are set only when the reset
	 * image changes.
	 */
	private void updateResetImage() {
		if (this.getCompoundDrawables()[2] != this.getResetDrawable()) {
			this.setCompoundDrawables(imageHint, null, this.getResetDrawable(), null);
		}
	}

	private Drawable getResetDrawable() {
		return StringUtils.isEmpty(getText().toString()) ? null : imageReset;
	}
}
