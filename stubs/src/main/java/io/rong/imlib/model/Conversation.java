// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.Conversation (the SDK is not served here): only the conversation types the app names.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system"), APP_PUBLIC_SERVICE("app_public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /** 小写名称，用于 rong:// 会话 URI 的路径 */
        public String getName() {
            return name;
        }
    }
}
