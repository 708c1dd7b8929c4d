/*
 * An immutable pair that MessageLoader builds from two string arrays; the picture is held by its
 * name, not by a resource id.
 */
package brilazo.invitaciones.happy.Message;

/**
 * One birthday message: the name of its picture's drawable and its text.
 */
public class MessageItem {

    public final String imageName;
    public final String text;

    public MessageItem(String imageName, String text) {
        this.imageName = imageName;
        this.text = text;
    }
}
