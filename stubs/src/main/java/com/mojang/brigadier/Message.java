// Stand-in for Mojang brigadier's Message: only the members the mod and the stand-in host call.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
