/*
 * Groups an ImageView and a TextView so both are kept together.
 */
package com.example.smartlink;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView imageView;
	TextView textView;
}
