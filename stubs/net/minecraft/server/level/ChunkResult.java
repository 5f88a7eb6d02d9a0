// Stand-in for Minecraft 1.21.1 (not served here).
package net.minecraft.server.level;

public interface ChunkResult<T> {
    static <T> ChunkResult<T> error(String error) { return new Result<>(null, error); }
    static <T> ChunkResult<T> of(T value) { return new Result<>(value, null); }
    boolean isSuccess();
    T orElse(T other);
    record Result<T>(T value, String error) implements ChunkResult<T> {
        public boolean isSuccess() { return error == null; }
        public T orElse(T other) { return error == null ? value : other; }
    }
}
