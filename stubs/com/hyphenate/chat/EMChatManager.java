// Stand-in for the chat SDK's EMChatManager: one user's conversations, kept in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager() {
    }

    /** With createIfNotExists false an unknown conversation gives null. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String key = type + "/" + id;
        EMConversation conversation = conversations.get(key);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Adds the message to the sender's conversation with its receiver. A single-chat message also reaches the
     * receiver's conversation with the sender, read when the receiver signs in.
     */
    public void sendMessage(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            getConversation(message.getTo(), EMConversation.EMConversationType.GroupChat, true).addMessage(message);
            return;
        }
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).addMessage(message);
        if (message.getFrom() != null && !message.getTo().equals(message.getFrom())) {
            EMClient.getInstance().chatManager(message.getTo())
                    .getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).addMessage(message);
        }
    }
}
