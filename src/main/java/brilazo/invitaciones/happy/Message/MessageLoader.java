/*
 * Builds a new list on every call from the two string arrays, pairing their entries by index.
 */
package brilazo.invitaciones.happy.Message;

import android.content.Context;
import android.content.res.Resources;

import brilazo.invitaciones.happy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the messages from res/values/messages.xml, where two arrays pair each picture's drawable
 * name with its text by index.
 */
public class MessageLoader {

    private final Context context;

    public MessageLoader(Context context) {
        this.context = context;
    }

    public List<MessageItem> loadMessages() {
        Resources resources = context.getResources();
        String[] images = resources.getStringArray(R.array.message_images);
        String[] texts = resources.getStringArray(R.array.message_texts);
        List<MessageItem> messages = new ArrayList<>();
        // Only entries up to the shorter array's length are paired, so with 5 names and 4 texts
        // the fifth name is dropped, and an empty array gives an empty list.
        for (int i = 0; i < Math.min(images.length, texts.length); i++) {
            messages.add(new MessageItem(images[i], texts[i]));
        }
        return messages;
    }
}
