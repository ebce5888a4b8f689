/*
 * Click callback that receives the clicked position as an int.
 */
package com.cyroria.tongshi.event.spannable;

public interface ISpanClick {
    void onClick(int position);
}
