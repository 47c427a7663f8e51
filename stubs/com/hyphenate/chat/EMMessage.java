// Stand-in for the chat SDK's EMMessage: a text, image or voice message from the signed-in user.
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private final Type type;
    private final String from;
    private final String to;
    private final long msgTime;
    private ChatType chatType = ChatType.Chat;
    private String text;
    private String filePath;
    private int voiceLength;

    private EMMessage(Type type, String to) {
        this.type = type;
        this.from = EMClient.getInstance().getCurrentUser();
        this.to = to;
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage(Type.TXT, to);
        message.text = text;
        return message;
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        EMMessage message = new EMMessage(Type.IMAGE, to);
        message.filePath = filePath;
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int seconds, String to) {
        EMMessage message = new EMMessage(Type.VOICE, to);
        message.filePath = filePath;
        message.voiceLength = seconds;
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** The text of a TXT message, else null. */
    public String getText() {
        return text;
    }

    /** The local file of an IMAGE or VOICE message, else null. */
    public String getFilePath() {
        return filePath;
    }

    /** The length in seconds of a VOICE message, else 0. */
    public int getVoiceLength() {
        return voiceLength;
    }
}
