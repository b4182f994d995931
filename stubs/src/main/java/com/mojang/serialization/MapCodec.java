// Stand-in for Mojang DataFixerUpper's MapCodec: only the members the mod and the stand-in host call.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

// One named field of a JSON object, read and written with its codec.
public class MapCodec<A> {
    private final Codec<A> codec;
    private final String name;

    MapCodec(Codec<A> codec, String name) {
        this.codec = codec;
        this.name = name;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public A decode(JsonObject object) {
        JsonElement e = object.get(name);
        if (e == null) throw new IllegalArgumentException("No key " + name + " in " + object);
        return codec.parse(e);
    }

    public void encode(A value, JsonObject into) { into.add(name, codec.encodeStart(value)); }
}
