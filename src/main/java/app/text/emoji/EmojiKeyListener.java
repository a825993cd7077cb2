/*
 * Wraps another KeyListener. A backspace or forward delete is first offered to
 * LegacyClipData.handleDelete. If that deletes text, the key is consumed and the meta state
 * adjusted as after a keypress. Every other key, and every other callback, passes straight to the
 * wrapped listener.
 */
package app.text.emoji;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

import editing.LegacyClipData;
import keys.KeyDownHelper;

public final class EmojiKeyListener implements KeyListener {

    public final KeyListener delegate;
    public final KeyDownHelper metaState;

    public EmojiKeyListener(KeyListener keyListener) {
        KeyDownHelper helper = new KeyDownHelper(0);
        this.delegate = keyListener;
        this.metaState = helper;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable editable, int tags) {
        this.delegate.clearMetaKeyState(view, editable, tags);
    }

    @Override
    public final int getInputType() {
        return this.delegate.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable text, int code, KeyEvent event) {
        boolean deleted;
        switch(code) {
            case KeyEvent.KEYCODE_DEL:
                // false deletes backward from the cursor and true, used for forward delete,
                // deletes ahead of it.
                deleted = LegacyClipData.handleDelete(text, event, false);
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                deleted = LegacyClipData.handleDelete(text, event, true);
                break;
            default:
                deleted = false;
                break;
        }
        if (deleted) {
            // This resets the one-shot shift or alt states that a handled key uses up, since the
            // delegate never sees this key.
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
        }
        // The || stops early, so the delegate runs only when no deletion happened here.
        return deleted || this.delegate.onKeyDown(view, text, code, event);
    }

    @Override
    public final boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent) {
        return this.delegate.onKeyOther(view, editable, keyEvent);
    }

    @Override
    public final boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent) {
        return this.delegate.onKeyUp(view, editable, keyCode, keyEvent);
    }
}
