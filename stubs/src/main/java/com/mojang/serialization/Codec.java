// Stand-in for Mojang DataFixerUpper's Codec: only the members the mod and the stand-in host call.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;

// A two-way mapping between values and JSON (the stand-in's only format).
public interface Codec<A> {
    A parse(JsonElement json); // decode

    JsonElement encodeStart(A value); // encode

    default MapCodec<A> fieldOf(String name) { return new MapCodec<>(this, name); }

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A parse(JsonElement json) { return decoder.apply(json); }

            @Override
            public JsonElement encodeStart(A value) { return encoder.apply(value); }
        };
    }
}
