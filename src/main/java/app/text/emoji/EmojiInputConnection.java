/*
 * Wraps a TextView's InputConnection so that deletions first go to DeleteHelper. The wrapped
 * connection handles them only when DeleteHelper does not. When EmojiCompat is set up and in load
 * state 1, the constructor also writes into the editor's extras the loaded emoji metadata version
 * and a replace-all flag of false.
 */
package app.text.emoji;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import emojicompat.DeleteHelper;
import flatbuffers.FlatTable;
import metadata.MetadataList;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {

    public final TextView mTextView;
    public final DeleteHelper mEmojiCompatInputConnection;

    public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        // false makes the wrapped connection fixed for this wrapper's lifetime.
        super(inputConnection, false);
        this.mTextView = textView;
        this.mEmojiCompatInputConnection = new DeleteHelper();
        if (EmojiCompat.k != null) {
            EmojiCompat emojiCompat = EmojiCompat.get();
            // Any other load state, or a missing EditorInfo, leaves the extras as they are.
            if (emojiCompat.getLoadState() != 1 || editorInfo == null) {
                return;
            }
            if (editorInfo.extras == null) {
                // An extras Bundle is created so the values below have a place to go.
                editorInfo.extras = new Bundle();
            }
            androidx.emoji2.text.f config = emojiCompat.e;

            // metadata version of the loaded emoji data, 0 when absent
            BaseBundle extras = editorInfo.extras;
            FlatTable metadataList = (MetadataList) config.c.u;
            int offset = metadataList.fieldOffset(4);
            extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                    offset != 0 ? ((ByteBuffer) metadataList.buffer).getInt(offset + metadataList.position) : 0);

            // replace-all mode is never enabled
            editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editable = this.mTextView.getEditableText();
        // When DeleteHelper reports true, it has handled the deletion and the wrapped connection
        // is skipped.
        return !DeleteHelper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, false) ? super.deleteSurroundingText(beforeLength, afterLength) : true;
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editable = this.mTextView.getEditableText();
        // Same as above, but the final true tells DeleteHelper to count the lengths in code
        // points.
        return !DeleteHelper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, true) ? super.deleteSurroundingTextInCodePoints(beforeLength, afterLength) : true;
    }
}
