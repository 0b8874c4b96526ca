package net.minecraft;

import java.net.URI;

/** Stand-in for Minecraft's ClickEvent and its actions. */
public interface class_2558 {
    record class_10605(int page) implements class_2558 {
        @Override
        public String toString() { return "change_page " + page; }
    }

    record class_10606(String value) implements class_2558 {
        @Override
        public String toString() { return "copy_to_clipboard " + value; }
    }

    record class_10608(URI uri) implements class_2558 {
        @Override
        public String toString() { return "open_url " + uri; }
    }

    record class_10609(String command) implements class_2558 {
        @Override
        public String toString() { return "run_command " + command; }
    }

    record class_10610(String command) implements class_2558 {
        @Override
        public String toString() { return "suggest_command " + command; }
    }
}
