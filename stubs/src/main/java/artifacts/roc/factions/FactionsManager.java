// Stand-in for ROC-Factions' FactionsManager: a small working replacement that keeps factions,
// houses, members and claims in memory and enforces its own rules. One claim a chunk; fixed limits.
package artifacts.roc.factions;

import artifacts.roc.factions.data.Claim;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;

public final class FactionsManager {
    public static final int PERSONAL_CLAIM_LIMIT = 6;
    public static final int HOUSE_CLAIM_LIMIT = 12;

    private static FactionsManager instance;

    private final Map<String, FactionState> factions = new HashMap<>();
    private final Map<UUID, FactionDef> memberships = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<ChunkKey, Claim> claims = new HashMap<>();

    private FactionsManager() {
    }

    /** Null until ROC-Factions runs on the server. */
    public static FactionsManager get() {
        return instance;
    }

    /** ROC-Factions starts with the server. */
    public static FactionsManager start() {
        instance = new FactionsManager();
        return instance;
    }

    /** Puts a player into a faction, and into one of its houses when house is not null. */
    public void join(class_3222 player, String faction, String house, boolean claimer) {
        UUID playerId = player.method_5667();
        names.put(playerId.toString(), player.name());
        FactionDef previous = memberships.remove(playerId);
        if (previous != null) {
            faction(previous).houses.remove(playerId);
            faction(previous).claimers.remove(playerId);
        }
        FactionState state = factions.computeIfAbsent(faction, id -> new FactionState(new FactionDef(id)));
        memberships.put(playerId, state.def);
        if (house != null) {
            state.houses.put(playerId, house);
            if (claimer) {
                state.claimers.add(playerId);
            }
        }
    }

    public FactionDef factionOf(UUID playerId) {
        return memberships.get(playerId);
    }

    public FactionState faction(FactionDef def) {
        return factions.get(def.id());
    }

    public Claim claimAt(String dimension, int chunkX, int chunkZ) {
        return claims.get(new ChunkKey(dimension, chunkX, chunkZ));
    }

    /** The owner's name for a personal claim, the house's name for a house claim. */
    public String describeClaim(Claim claim) {
        return claim.player != null ? names.getOrDefault(claim.player, claim.player) : claim.house;
    }

    public int personalClaimCount(UUID playerId) {
        return (int) claims.values().stream().filter(claim -> playerId.toString().equals(claim.player)).count();
    }

    public int personalClaimLimit(UUID playerId) {
        return PERSONAL_CLAIM_LIMIT;
    }

    public int houseClaimCount(FactionDef faction, String house) {
        return (int) claims.values().stream()
                .filter(claim -> claim.player == null && house.equals(claim.house) && faction.id().equals(claim.faction))
                .count();
    }

    public int houseClaimLimit(FactionDef faction, String house) {
        return HOUSE_CLAIM_LIMIT;
    }

    public boolean canClaimForHouse(UUID playerId) {
        FactionDef def = factionOf(playerId);
        return def != null && faction(def).houseOf(playerId) != null && faction(def).claimers.contains(playerId);
    }

    /** Null on success, else the sentence to show the player. */
    public String claimPersonalAt(class_3222 player, int chunkX, int chunkZ) {
        UUID playerId = player.method_5667();
        FactionDef def = factionOf(playerId);
        if (def == null) {
            return "You must be in a faction to claim land.";
        }
        ChunkKey key = key(player, chunkX, chunkZ);
        if (claims.containsKey(key)) {
            return "This chunk is already claimed by " + describeClaim(claims.get(key)) + ".";
        }
        if (personalClaimCount(playerId) >= personalClaimLimit(playerId)) {
            return "You have reached your limit of " + personalClaimLimit(playerId) + " personal claims.";
        }
        claims.put(key, new Claim(playerId.toString(), null, def.id()));
        return null;
    }

    /** Null on success, else the sentence to show the player. */
    public String claimHouseAt(class_3222 player, int chunkX, int chunkZ) {
        UUID playerId = player.method_5667();
        FactionDef def = factionOf(playerId);
        String house = def == null ? null : faction(def).houseOf(playerId);
        if (house == null) {
            return "You must be in a house to claim land for it.";
        }
        if (!canClaimForHouse(playerId)) {
            return "You may not claim land for house " + house + ".";
        }
        ChunkKey key = key(player, chunkX, chunkZ);
        if (claims.containsKey(key)) {
            return "This chunk is already claimed by " + describeClaim(claims.get(key)) + ".";
        }
        if (houseClaimCount(def, house) >= houseClaimLimit(def, house)) {
            return "House " + house + " has reached its limit of " + houseClaimLimit(def, house) + " claims.";
        }
        claims.put(key, new Claim(null, house, def.id()));
        return null;
    }

    /** Null on success, else the sentence to show the player; force releases any claim. */
    public String unclaimAt(class_3222 player, int chunkX, int chunkZ, boolean force) {
        UUID playerId = player.method_5667();
        ChunkKey key = key(player, chunkX, chunkZ);
        Claim claim = claims.get(key);
        if (claim == null) {
            return "This chunk is not claimed.";
        }
        if (!force && claim.player != null && !claim.player.equals(playerId.toString())) {
            return "This chunk belongs to " + describeClaim(claim) + ".";
        }
        if (!force && claim.player == null) {
            FactionDef def = factionOf(playerId);
            boolean member = def != null && def.id().equals(claim.faction) && claim.house.equals(faction(def).houseOf(playerId));
            if (!member || !canClaimForHouse(playerId)) {
                return "You may not release land of house " + claim.house + ".";
            }
        }
        claims.remove(key);
        return null;
    }

    private static ChunkKey key(class_3222 player, int chunkX, int chunkZ) {
        return new ChunkKey(player.method_51469().method_27983().method_29177().toString(), chunkX, chunkZ);
    }

    private record ChunkKey(String dimension, int x, int z) {
    }

    /** A faction's state: which house each member belongs to, and who may claim for it. */
    public static final class FactionState {
        private final FactionDef def;
        private final Map<UUID, String> houses = new HashMap<>();
        private final Set<UUID> claimers = new HashSet<>();

        private FactionState(FactionDef def) {
            this.def = def;
        }

        public String houseOf(UUID playerId) {
            return houses.get(playerId);
        }
    }
}
