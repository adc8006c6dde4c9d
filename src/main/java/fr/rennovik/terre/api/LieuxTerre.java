package fr.rennovik.terre.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registre des lieux.
 */
public final class LieuxTerre {

    /**
     * Copy-on-write, so a place can be registered while another thread loops over the list; each
     * loop works on a stable snapshot.
     */
    private static final List<Lieu> LIEUX = new CopyOnWriteArrayList<>();

    private LieuxTerre() {
    }

    public static void inscrire(Lieu lieu) {
        LIEUX.add(lieu);
    }

    public static List<Lieu> liste() {
        return LIEUX;
    }

    /** Le premier lieu qui concerne la position, s'il y en a un. */
    public static Lieu a(int x, int z) {
        // Registration order settles overlaps, because the earliest place wins. Returns null when
        // no place concerns the position.
        for (Lieu l : LIEUX) {
            if (l.concerne(x, z)) {
                return l;
            }
        }
        return null;
    }
}
