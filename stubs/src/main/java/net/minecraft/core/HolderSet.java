// Stand-in for Minecraft 1.20.1: a set of registry entries; Named is a tag's.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    record Named<T>(TagKey<T> key, List<Holder<T>> contents) implements HolderSet<T> {
        public Iterator<Holder<T>> iterator() {
            return contents.iterator();
        }
    }
}
