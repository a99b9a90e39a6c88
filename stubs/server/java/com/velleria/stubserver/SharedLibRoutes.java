package com.velleria.stubserver;

/** The app's fixed web pages named in GeneralConfig: terms of use, privacy policy, about us. */
final class SharedLibRoutes {

    private SharedLibRoutes() {
    }

    static void register(StubServer s) {
        s.get("web/terms", call -> page("使用条款", "使用本应用即表示您同意本条款。"));
        s.get("web/privacy", call -> page("隐私政策", "我们仅为提供服务收集必要的信息。"));
        s.get("web/about", call -> page("关于我们", "WOM 是一个分享好物与体验的社区。"));
    }

    private static Reply page(String title, String text) {
        return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
