/*
 * Adapts StickerImageView's listener to one typed for text stickers. setOperationListener wraps
 * the caller's listener and registers the wrapper through the inherited overload, which replaces
 * any listener set before.
 */
package brilazo.invitaciones.happy.Classes;

import android.content.Context;

/**
 * A text sticker: the picture of the text, which behaves as a StickerImageView does.
 */
public class TextStickerView extends StickerImageView {

    public interface TextStickerOperationListener {
        void onStickerDeleted();

        void onStickerSelected(TextStickerView stickerView);

        void onStickerTouched(TextStickerView stickerView);
    }

    public TextStickerView(Context context) {
        super(context);
    }

    public void setOperationListener(final TextStickerOperationListener listener) {
        setOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerDeleted() {
                listener.onStickerDeleted();
            }

            @Override
            public void onStickerSelected(StickerImageView stickerView) {
                // This passes the view itself, the same object that StickerImageView reports,
                // typed as a TextStickerView so that callers need no cast.
                listener.onStickerSelected(TextStickerView.this);
            }

            @Override
            public void onStickerTouched(StickerImageView stickerView) {
                listener.onStickerTouched(TextStickerView.this);
            }
        });
    }
}
