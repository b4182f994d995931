// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder: only the members the mod and the stand-in host call.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

// A record field (its MapCodec and getter); the whole record is a builder of O itself.
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;
    private final Function<O, JsonObject> encoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder, Function<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> field) {
        return new RecordCodecBuilder<>(field::decode, o -> {
            JsonObject json = new JsonObject();
            field.encode(getter.apply(o), json);
            return json;
        });
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        // Bad JSON throws here, where DataFixerUpper codecs return a failed DataResult instead.
        return Codec.of(json -> record.decoder.apply(json.getAsJsonObject()), o -> record.encoder.apply(o));
    }

    public static final class Instance<O> {
        private Instance() {}

        /**
         * Only one-field groups exist here, unlike DataFixerUpper, which offers group for many
         * field counts.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, F1> f1;

        private P1(RecordCodecBuilder<O, F1> f1) { this.f1 = f1; }

        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new RecordCodecBuilder<>(json -> constructor.apply(f1.decoder.apply(json)), f1.encoder);
        }
    }
}
