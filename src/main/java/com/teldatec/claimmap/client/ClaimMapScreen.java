package com.teldatec.claimmap.client;

import com.teldatec.claimmap.net.ClaimMapNet;
import com.teldatec.claimmap.net.ClaimMapPayload;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ClaimMapScreen extends class_437 {
	private static final long REFRESH_INTERVAL_MS = 500L;
	// Chunks shown along each side of the map. One value sets both the chunk grid and the terrain
	// beneath it.
	private static int viewChunks = ClaimMapNet.DEFAULT_VIEW_CHUNKS;
	private static final int RING = 1;
	private static final int BACKING = 4;
	private static final int INNER_PAD = 5;
	// From the panel's edge to the content it holds.
	private static final int EDGE = 11;
	private static final int HEADER_H = 20;
	// Gap between the header and the map frame.
	private static final int HEADER_GAP = 5;
	// Gap between the bottom of the map frame and the status bar.
	private static final int ROW_GAP = 5;
	private static final int STATUS_H = 15;
	private static final int SIDEBAR_W = 118;
	// Room between the map frame and the sidebar.
	private static final int COLUMN_GAP = 5;
	// Thin padding that keeps the map off the frame's edge.
	private static final int FRAME_PAD = 3;
	private static final int MIN_MAP_SPAN = 110;
	// Upper bound on the map's pixel size.
	private static final int MAX_MAP_SPAN = 400;
	private static final int BOX_PAD = 3;
	private static final int SIDEBAR_GAP = 4;
	private static final int BAR_H = 6;
	private static final int LEGEND_ROW = 10;
	private static final int SWATCH = 8;
	private static final int BUTTON_H = 16;
	private static final int ZOOM_BUTTON_W = 18;
	// Height of one line of text.
	private static final int LINE = 9;

	@Environment(EnvType.CLIENT)
	private enum TileKind {
		UNCLAIMED(ClaimMapTheme.TILE_UNCLAIMED, "unclaimed", 77),
		MINE(ClaimMapTheme.TILE_MINE, "mine", 168),
		HOUSE(ClaimMapTheme.TILE_HOUSE, "house", 168),
		OTHER_HOUSE(ClaimMapTheme.TILE_OTHER_HOUSE, "other_house", 168),
		OTHER(ClaimMapTheme.TILE_OTHER, "other", 168),
		UNKNOWN(ClaimMapTheme.WELL, "unclaimed", 153);

		private final int color;
		private final String key;
		private final int tint;

		TileKind(int color, String key, int tint) {
			this.color = color;
			this.key = key;
			this.tint = tint;
		}

		// A claim, as opposed to empty or unknown ground. Only claims carry a border.
		boolean isClaim() {
			return this != UNCLAIMED && this != UNKNOWN;
		}

		class_2561 label() {
			return class_2561.method_43471("screen.roc.legend_" + key);
		}
	}

	private static final TileKind[] LEGEND = {
			TileKind.UNCLAIMED, TileKind.MINE, TileKind.HOUSE, TileKind.OTHER_HOUSE, TileKind.OTHER
	};

	private final TerrainBackground terrain = new TerrainBackground(viewChunks);

	private int centerX;
	private int centerZ;
	private boolean houseMode;
	private long lastRequest;

	private ClaimModeToggle modeToggle;
	private ClaimMapButton zoomInButton;
	private ClaimMapButton zoomOutButton;

	// Layout, recomputed on init and on zoom. The panel is the whole dialog; mapSpan is the pixel size
	// of the square map.
	private int mapSpan;
	private int cellSize;
	// The chunk grid occupies cellSize * viewChunks pixels.
	private int gridSpan;
	private int panelLeft;
	private int panelTop;
	private int panelWidth;
	private int panelHeight;
	// The panel's inner area, inset by EDGE: header, then map and sidebar, then status.
	private int contentLeft;
	private int contentTop;
	private int contentWidth;
	private int mapLeft;
	private int mapTop;
	private int gridLeft;
	private int gridTop;
	private int sidebarLeft;
	private int sidebarTop;
	private int quotaTop;
	private int legendTop;
	private int zoomTop;
	private int statusTop;

	private int hoverColumn = -1;
	private int hoverRow = -1;

	public ClaimMapScreen() {
		super(class_2561.method_43471("screen.roc.claim_map"));
	}

	@Override
	protected void method_25426() {
		class_1923 chunk = playerChunk();
		centerX = chunk.field_9181;
		centerZ = chunk.field_9180;
		layout();
		addWidgets();
		refresh(true);
	}

	private void layout() {
		// Everything beside, above and below the map that still has to fit on screen with it.
		int fixedWidth = 2 * BOX_PAD + COLUMN_GAP + SIDEBAR_W + 2 * EDGE;
		int fixedHeight = 2 * BOX_PAD + HEADER_H + HEADER_GAP + ROW_GAP + STATUS_H + 2 * EDGE;

		// 12 leaves a margin to the screen edges.
		mapSpan = class_3532.method_15340(Math.min(field_22789 - 12 - fixedWidth, field_22790 - 12 - fixedHeight), MIN_MAP_SPAN, MAX_MAP_SPAN);
		// Cells are at least 6 pixels even if that makes the grid overflow mapSpan. With mapSpan
		// 400 and viewChunks 7, cellSize is 57 and gridSpan 399.
		cellSize = Math.max(6, mapSpan / viewChunks);
		gridSpan = cellSize * viewChunks;

		// The sidebar stacks the quota box, the legend box, the zoom row and the close button.
		int mapAndWell = mapSpan + 2 * BOX_PAD;
		int stackHeight = quotaHeight() + SIDEBAR_GAP + legendHeight() + SIDEBAR_GAP + BUTTON_H + SIDEBAR_GAP + BUTTON_H;
		// The content row is as tall as the taller of the map well and the sidebar stack, so
		// neither gets clipped.
		int contentHeight = Math.max(mapAndWell, stackHeight);

		// The content = map well + gap + sidebar; the screen centers the panel that wraps it.
		contentWidth = mapAndWell + COLUMN_GAP + SIDEBAR_W;
		int innerHeight = HEADER_H + HEADER_GAP + contentHeight + ROW_GAP + STATUS_H;
		panelWidth = contentWidth + 2 * EDGE;
		panelHeight = innerHeight + 2 * EDGE;
		panelLeft = (field_22789 - panelWidth) / 2;
		panelTop = (field_22790 - panelHeight) / 2;

		contentLeft = panelLeft + EDGE;
		contentTop = panelTop + EDGE;

		mapLeft = contentLeft + BOX_PAD;
		mapTop = contentTop + HEADER_H + HEADER_GAP + BOX_PAD;
		// Center the chunk grid in the map square, since cellSize rounds down.
		gridLeft = mapLeft + (mapSpan - gridSpan) / 2;
		gridTop = mapTop + (mapSpan - gridSpan) / 2;

		sidebarLeft = contentLeft + mapAndWell + COLUMN_GAP;
		sidebarTop = contentTop + HEADER_H + HEADER_GAP;

		quotaTop = sidebarTop;
		legendTop = quotaTop + quotaHeight() + SIDEBAR_GAP;
		zoomTop = legendTop + legendHeight() + SIDEBAR_GAP;

		statusTop = contentTop + HEADER_H + HEADER_GAP + contentHeight + ROW_GAP;
	}

	// The quota box: the caption + value line, a gap, then the progress bar, padded top and bottom.
	private static int quotaHeight() {
		return BOX_PAD + LINE + 2 + BAR_H + BOX_PAD;
	}

	// Header line + one row per legend entry, inside the legend box.
	private static int legendHeight() {
		return BOX_PAD + LINE + 2 + LEGEND_ROW * LEGEND.length + BOX_PAD;
	}

	private void addWidgets() {
		class_2561 personal = class_2561.method_43471("screen.roc.mode_personal");
		class_2561 house = class_2561.method_43471("screen.roc.mode_house");
		int toggleWidth = ClaimModeToggle.width(field_22793, personal, house);
		modeToggle = new ClaimModeToggle(field_22793, contentLeft + contentWidth - toggleWidth, contentTop + 1, personal, house, () -> houseMode, this::toggleMode);
		method_37063(modeToggle);

		zoomInButton = method_37063(new ClaimMapButton(field_22793, sidebarLeft, zoomTop, ZOOM_BUTTON_W, BUTTON_H, class_2561.method_43471("screen.roc.zoom_in"), false, () -> zoom(-1)));
		zoomOutButton = method_37063(new ClaimMapButton(field_22793, sidebarLeft + SIDEBAR_W - ZOOM_BUTTON_W, zoomTop, ZOOM_BUTTON_W, BUTTON_H, class_2561.method_43471("screen.roc.zoom_out"), false, () -> zoom(1)));

		method_37063(new ClaimMapButton(field_22793, sidebarLeft, zoomTop + BUTTON_H + SIDEBAR_GAP, SIDEBAR_W, BUTTON_H, class_2561.method_43471("screen.roc.close"), true, this::method_25419));
	}

	private class_1923 playerChunk() {
		// Without a player, the current center is kept, so the map stays where it was.
		return field_22787 != null && field_22787.field_1724 != null ? field_22787.field_1724.method_31476() : new class_1923(centerX, centerZ);
	}

	// House mode is only available while the server allows house claims.
	private void toggleMode() {
		ClaimMapPayload payload = RocClaimMapClient.latest();
		// Turning the mode on needs a payload that allows house claims; any other press forces
		// personal mode.
		if (payload != null && payload.canHouseClaim()) {
			houseMode = !houseMode;
		} else {
			houseMode = false;
		}
	}

	private void zoom(int step) {
		// The view is kept between 5 and 10 chunks, the same bounds that enable the zoom buttons
		// in method_25394. A step that would leave this range does nothing, so no request is sent.
		int wanted = class_3532.method_15340(viewChunks + step, ClaimMapNet.MIN_VIEW_CHUNKS, ClaimMapNet.MAX_VIEW_CHUNKS);
		if (wanted == viewChunks) {
			return;
		}
		viewChunks = wanted;
		// Keep the terrain picture the same size as the grid.
		terrain.resize(viewChunks);
		// Layout depends on viewChunks through cellSize and gridSpan, so it has to run again
		// before the next draw.
		layout();
		refresh(true);
	}

	private void refresh(boolean force) {
		long now = System.currentTimeMillis();
		if (force || now - lastRequest >= REFRESH_INTERVAL_MS) {
			lastRequest = now;
			RocClaimMapClient.requestMap(centerX, centerZ, ClaimMapNet.radiusFor(viewChunks));
		}
	}

	@Override
	public void method_25393() {
		// Re-center as the player walks; crossing into another chunk forces a fresh request.
		class_1923 here = playerChunk();
		// A changed chunk forces a request right away; otherwise refresh still asks again every
		// REFRESH_INTERVAL_MS.
		boolean crossed = here.field_9181 != centerX || here.field_9180 != centerZ;
		centerX = here.field_9181;
		centerZ = here.field_9180;
		refresh(crossed);
	}

	// The chunk at the top-left of the visible grid.
	private static int originOf(int center) {
		// With an odd view the center chunk sits in the middle column: viewChunks 7 gives origin
		// center - 3. With an even view the center falls right of the middle: viewChunks 10 gives
		// origin center - 4, so six columns lie at or right of it.
		return center - (viewChunks - 1) / 2;
	}

	// Highlight colour for the current claim mode.
	private int accent() {
		return houseMode ? ClaimMapTheme.ACCENT_HOUSE : ClaimMapTheme.ACCENT_PERSONAL;
	}

	@Override
	public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25420(context, mouseX, mouseY, delta);
		ClaimMapTheme.frame(context, panelLeft, panelTop, panelWidth, panelHeight, RING, BACKING);

		// The map well, the sidebar boxes, the zoom readout's well and the status well.
		ClaimMapTheme.well(context, contentLeft, mapTop - BOX_PAD, mapSpan + 2 * BOX_PAD, mapSpan + 2 * BOX_PAD);
		ClaimMapTheme.box(context, sidebarLeft, quotaTop, SIDEBAR_W, quotaHeight());
		ClaimMapTheme.box(context, sidebarLeft, legendTop, SIDEBAR_W, legendHeight());
		ClaimMapTheme.well(context, sidebarLeft + ZOOM_BUTTON_W + 2, zoomTop, SIDEBAR_W - 2 * (ZOOM_BUTTON_W + 2), BUTTON_H);
		ClaimMapTheme.well(context, contentLeft, statusTop, contentWidth, STATUS_H);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		ClaimMapPayload payload = RocClaimMapClient.latest();
		// Ready needs support, a payload and a loaded world. drawGrid relies on the world from
		// this check when it updates the terrain.
		boolean ready = RocClaimMapClient.supported() && payload != null && field_22787 != null && field_22787.field_1687 != null;

		if (modeToggle != null) {
			// The mode toggle is only enabled when the map is ready and the server permits house
			// claims.
			modeToggle.field_22763 = ready && payload.canHouseClaim();
		}
		// If the map is not ready or house claims are not allowed, house mode is dropped, so quota
		// and clicks fall back to personal.
		if ((!ready || !payload.canHouseClaim()) && houseMode) {
			houseMode = false;
		}
		if (zoomInButton != null) {
			zoomInButton.field_22763 = viewChunks > ClaimMapNet.MIN_VIEW_CHUNKS;
			zoomOutButton.field_22763 = viewChunks < ClaimMapNet.MAX_VIEW_CHUNKS;
		}

		super.method_25394(context, mouseX, mouseY, delta);
		drawHeader(context, payload);
		drawLegend(context);
		drawZoom(context);

		// The unsupported check comes before the loading check, so a server without support never
		// shows the loading text.
		if (!RocClaimMapClient.supported()) {
			clearHover();
			drawGridMessage(context, class_2561.method_43471("screen.roc.unsupported"), ClaimMapTheme.TILE_OTHER);
			drawQuota(context, null);
			drawStatus(context, class_2561.method_43471("screen.roc.status_unsupported"));
			return;
		}
		if (!ready) {
			clearHover();
			drawGridMessage(context, class_2561.method_43471("screen.roc.loading"), ClaimMapTheme.TEXT_DIM);
			drawQuota(context, null);
			drawStatus(context, class_2561.method_43471("screen.roc.status_loading"));
			return;
		}

		drawGrid(context, payload, mouseX, mouseY);
		drawQuota(context, payload);
		drawStatus(context, statusText(payload));
		drawTooltip(context, payload, mouseX, mouseY);
	}

	private void clearHover() {
		hoverColumn = -1;
		hoverRow = -1;
	}

	private void drawHeader(class_332 context, ClaimMapPayload payload) {
		context.method_27535(field_22793, field_22785, contentLeft, contentTop, ClaimMapTheme.TEXT_TITLE);
		int shownX = payload != null ? payload.centerX() : centerX;
		int shownZ = payload != null ? payload.centerZ() : centerZ;
		context.method_27535(field_22793, class_2561.method_43469("screen.roc.subtitle", shownX, shownZ), contentLeft, contentTop + LINE + 2, ClaimMapTheme.TEXT_MUTED);
	}

	private void drawGrid(class_332 context, ClaimMapPayload payload, int mouseX, int mouseY) {
		// Uses the payload's center, not the screen's, so tiles line up with the data even while a
		// new request is still in flight.
		int originX = originOf(payload.centerX());
		int originZ = originOf(payload.centerZ());

		// The terrain underneath, once it is ready; until then the tiles show only their own colours.
		terrain.update(field_22787.field_1687, originX, originZ);
		if (terrain.prepare()) {
			terrain.render(context, gridLeft, gridTop, gridSpan);
		}

		Map<Long, ClaimMapPayload.Entry> claims = new HashMap<>();
		// Keyed by the packed chunk position; if two entries share a chunk, the later one wins
		// here, while entryAt returns the first.
		for (ClaimMapPayload.Entry entry : payload.entries()) {
			claims.put(class_1923.method_8331(entry.x(), entry.z()), entry);
		}

		// Classify every cell the grid shows plus the ring around it, so a claim's border can see what
		// its neighbours are without asking the map each time: a side faces outward wherever the tile
		// beside it is not the same kind.
		int stride = viewChunks + 2;
		TileKind[] kinds = new TileKind[stride * stride];
		// The loop runs from -1 to viewChunks inclusive, one ring wider than the grid, so
		// drawClaimEdges can read here - stride, here + stride, here - 1 and here + 1 for any edge
		// cell without leaving the array. With viewChunks 7 the stride is 9 and the array holds 81
		// kinds.
		for (int row = -1; row <= viewChunks; row++) {
			for (int column = -1; column <= viewChunks; column++) {
				kinds[(row + 1) * stride + column + 1] = kindAt(claims, payload, originX + column, originZ + row);
			}
		}

		// Tint every tile by its kind, over the terrain.
		for (int row = 0; row < viewChunks; row++) {
			for (int column = 0; column < viewChunks; column++) {
				TileKind kind = kinds[(row + 1) * stride + column + 1];
				int x = tileLeft(column);
				int y = tileTop(row);
				context.method_25294(x, y, x + cellSize, y + cellSize, ClaimMapTheme.alpha(kind.color, kind.tint));
			}
		}

		// Chunk boundaries over the tints.
		drawChunkLines(context);

		// Border the claims after the lines so the borders stay on top.
		for (int row = 0; row < viewChunks; row++) {
			for (int column = 0; column < viewChunks; column++) {
				TileKind kind = kinds[(row + 1) * stride + column + 1];
				if (kind.isClaim()) {
					drawClaimEdges(context, kinds, column, row, kind);
				}
			}
		}

		// Outline the chunk the player stands in.
		drawPlayerChunk(context, originX, originZ);

		hoverColumn = cellAt(mouseX, gridLeft);
		hoverRow = cellAt(mouseY, gridTop);
		// Tiles outside the synced radius get no hover.
		if (hoverColumn >= 0 && hoverRow >= 0 && kinds[(hoverRow + 1) * stride + hoverColumn + 1] != TileKind.UNKNOWN) {
			drawSelection(context, tileLeft(hoverColumn), tileTop(hoverRow));
		} else {
			clearHover();
		}

		// The player's exact position, drawn over the selection.
		drawPlayerMarker(context, originX, originZ);
	}

	// Faint lines on every chunk boundary inside the grid.
	private void drawChunkLines(class_332 context) {
		for (int index = 1; index < viewChunks; index++) {
			int x = gridLeft + index * cellSize;
			int y = gridTop + index * cellSize;
			context.method_25294(x, gridTop, x + 1, gridTop + gridSpan, 0x1F000000);
			context.method_25294(gridLeft, y, gridLeft + gridSpan, y + 1, 0x1F000000);
		}
	}

	// A brighter outline on each side of a claim that faces a different kind of tile.
	private void drawClaimEdges(class_332 context, TileKind[] kinds, int column, int row, TileKind kind) {
		// Must match the stride drawGrid used to build kinds; both read viewChunks, which only
		// zoom changes, and never during a draw.
		int stride = viewChunks + 2;
		int here = (row + 1) * stride + column + 1;
		int x = tileLeft(column);
		int y = tileTop(row);
		int color = ClaimMapTheme.scale(kind.color, 1.45f);
		if (kinds[here - stride] != kind) {
			context.method_25294(x, y, x + cellSize, y + 1, color);
		}
		if (kinds[here + stride] != kind) {
			context.method_25294(x, y + cellSize - 1, x + cellSize, y + cellSize, color);
		}
		if (kinds[here - 1] != kind) {
			context.method_25294(x, y, x + 1, y + cellSize, color);
		}
		if (kinds[here + 1] != kind) {
			context.method_25294(x + cellSize - 1, y, x + cellSize, y + cellSize, color);
		}
	}

	/**
	 * Outline the chunk the player stands in, if it is in view.
	 */
	private void drawPlayerChunk(class_332 context, int originX, int originZ) {
		if (field_22787 == null || field_22787.field_1724 == null) {
			return;
		}
		class_1923 here = field_22787.field_1724.method_31476();
		int column = here.field_9181 - originX;
		int row = here.field_9180 - originZ;
		if (column < 0 || column >= viewChunks || row < 0 || row >= viewChunks) {
			return;
		}
		context.method_49601(tileLeft(column), tileTop(row), cellSize, cellSize, 0x59FFFFFF);
	}

	// The hover ring, drawn in the mode's colour.
	private void drawSelection(class_332 context, int x, int y) {
		int accent = accent();
		int bright = ClaimMapTheme.scale(accent, 1.35f);
		// Arms are a quarter of a cell, but at least 3 and at most half a cell. Because cellSize
		// is at least 6, the upper bound is never below 3.
		int arm = class_3532.method_15340(cellSize / 4, 3, cellSize / 2);
		// A faint white wash over the hovered tile.
		context.method_25294(x, y, x + cellSize, y + cellSize, 0x26FFFFFF);
		// A dark halo first, so the ring stands out on bright tiles.
		context.method_49601(x - 1, y - 1, cellSize + 2, cellSize + 2, 0x99000000);
		context.method_49601(x, y, cellSize, cellSize, accent);
		// Corner brackets thicken the ring, so "which chunk" is readable at a glance rather than only
		// by tracing the whole square.
		for (int corner = 0; corner < 4; corner++) {
			int left = (corner & 1) == 0 ? x : x + cellSize - arm;
			int top = (corner & 2) == 0 ? y : y + cellSize - 2;
			context.method_25294(left, top, left + arm, top + 2, bright);
			left = (corner & 1) == 0 ? x : x + cellSize - 2;
			top = (corner & 2) == 0 ? y : y + cellSize - arm;
			context.method_25294(left, top, left + 2, top + arm, bright);
		}
	}

	// A small dot at the player's exact position. 16 blocks per chunk, so a fraction maps proportionally
	// across the grid.
	private void drawPlayerMarker(class_332 context, int originX, int originZ) {
		if (field_22787 == null || field_22787.field_1724 == null) {
			return;
		}
		// The shift by 4 turns a chunk coordinate into the block coordinate of its west or north
		// edge.
		double relativeX = field_22787.field_1724.method_23317() - (originX << 4);
		double relativeZ = field_22787.field_1724.method_23321() - (originZ << 4);
		int span = viewChunks * 16;
		// Keeps the dot inside the grid; the player can stand outside the shown area when the
		// payload lags behind the player's chunk.
		if (relativeX < 0 || relativeX >= span || relativeZ < 0 || relativeZ >= span) {
			return;
		}
		// One chunk is 16 blocks wide, so a block offset scales by cellSize / 16: 24 blocks in
		// with cellSize 32 puts the dot 48 pixels from the grid edge.
		int x = gridLeft + (int) (relativeX * cellSize / 16);
		int y = gridTop + (int) (relativeZ * cellSize / 16);
		// Black outline for contrast on light tiles, then the white core.
		context.method_25294(x - 2, y - 2, x + 3, y + 3, 0xFF000000);
		context.method_25294(x - 1, y - 1, x + 2, y + 2, 0xFFFFFFFF);
	}

	private void drawGridMessage(class_332 context, class_2561 message, int color) {
		// The message is trimmed to the map width, minus a small margin, so it cannot run off the
		// map.
		context.method_25300(field_22793, field_22793.method_27523(message.getString(), mapSpan - 8), mapLeft + mapSpan / 2, mapTop + (mapSpan - 8) / 2, color);
	}

	private void drawQuota(class_332 context, ClaimMapPayload payload) {
		int used = 0;
		int max = 0;
		if (payload != null) {
			used = houseMode ? payload.houseUsed() : payload.personalUsed();
			max = houseMode ? payload.houseMax() : payload.personalMax();
		}

		int left = sidebarLeft + BOX_PAD;
		int right = sidebarLeft + SIDEBAR_W - BOX_PAD;
		int innerWidth = right - left;

		String value = used + " / " + max;
		int valueWidth = field_22793.method_1727(value);
		context.method_25303(field_22793, field_22793.method_27523(class_2561.method_43471(houseMode ? "screen.roc.quota_house" : "screen.roc.quota_personal").getString(), innerWidth - valueWidth - BOX_PAD), left, quotaTop + BOX_PAD, ClaimMapTheme.TEXT_MUTED);
		// The value, right-aligned on the caption's line.
		context.method_25303(field_22793, value, right - valueWidth, quotaTop + BOX_PAD, ClaimMapTheme.TEXT_TITLE);

		int barTop = quotaTop + BOX_PAD + LINE + 2;
		// A dark track with a sunken bevel, then the filled part.
		context.method_25294(left, barTop, right, barTop + BAR_H, ClaimMapTheme.TRACK);
		ClaimMapTheme.sunken(context, left, barTop, innerWidth, BAR_H);
		// A zero max skips the fill, which also keeps the division from dividing by zero.
		if (max > 0 && used > 0) {
			// Used is capped at max and the product done in long. A nonzero use always shows at
			// least one pixel: with innerWidth 112, used 1 and max 200, the fill is 1 pixel rather
			// than 0.
			int filled = Math.max(1, (int) ((long) innerWidth * Math.min(used, max) / max));
			context.method_25294(left, barTop, left + filled, barTop + BAR_H, accent());
			// A lighter top edge on the fill.
			context.method_25294(left, barTop, left + filled, barTop + 1, ClaimMapTheme.scale(accent(), 1.25f));
		}
	}

	private void drawLegend(class_332 context) {
		int left = sidebarLeft + BOX_PAD;
		context.method_27535(field_22793, class_2561.method_43471("screen.roc.legend"), left, legendTop + BOX_PAD, ClaimMapTheme.TEXT_MUTED);

		int rowTop = legendTop + BOX_PAD + LINE + 2;
		for (TileKind kind : LEGEND) {
			// Each swatch is a raised tile of its kind's colour.
			int swatchTop = rowTop + (LEGEND_ROW - SWATCH) / 2;
			context.method_25294(left, swatchTop, left + SWATCH, swatchTop + SWATCH, kind.color);
			ClaimMapTheme.raised(context, left, swatchTop, SWATCH, SWATCH);
			context.method_25303(field_22793, field_22793.method_27523(kind.label().getString(), SIDEBAR_W - 2 * BOX_PAD - SWATCH - SIDEBAR_GAP), left + SWATCH + SIDEBAR_GAP, rowTop + 1, ClaimMapTheme.TEXT_LEGEND);
			rowTop += LEGEND_ROW;
		}
	}

	private void drawZoom(class_332 context) {
		// The current view size, between the zoom buttons.
		context.method_27534(field_22793, class_2561.method_43469("screen.roc.zoom", viewChunks, viewChunks), sidebarLeft + SIDEBAR_W / 2, zoomTop + 4, ClaimMapTheme.TEXT_TITLE);
	}

	private void drawStatus(class_332 context, class_2561 message) {
		context.method_25303(field_22793, field_22793.method_27523(message.getString(), contentWidth - 8), contentLeft + 4, statusTop + BOX_PAD, ClaimMapTheme.TEXT_DIM);
	}

	private class_2561 statusText(ClaimMapPayload payload) {
		if (houseMode) {
			return class_2561.method_43471("screen.roc.status_house");
		}
		return payload.canHouseClaim() ? class_2561.method_43471("screen.roc.status_personal") : class_2561.method_43471("screen.roc.status_no_house");
	}

	private void drawTooltip(class_332 context, ClaimMapPayload payload, int mouseX, int mouseY) {
		if (hoverColumn < 0 || hoverRow < 0) {
			return;
		}
		int chunkX = originOf(payload.centerX()) + hoverColumn;
		int chunkZ = originOf(payload.centerZ()) + hoverRow;
		ClaimMapPayload.Entry entry = entryAt(payload, chunkX, chunkZ);
		TileKind kind = kindOf(entry);

		String owner;
		switch (kind) {
			case UNCLAIMED:
				owner = class_2561.method_43471("screen.roc.tip_claim").getString();
				break;
			case MINE:
			case HOUSE:
				owner = class_2561.method_43471("screen.roc.tip_release").getString();
				break;
			default:
				// An entry from another owner shows that owner's name; without an entry, a generic
				// label is used instead.
				owner = entry == null ? class_2561.method_43471("screen.roc.tip_other").getString() : entry.owner();
				break;
		}
		String label = kind.label().getString();

		String detail = owner + " · " + chunkX + ", " + chunkZ;
		int boxWidth = Math.max(field_22793.method_1727(label), field_22793.method_1727(detail)) + 2 * INNER_PAD;
		int boxHeight = LINE * 3;
		// The tooltip is clamped so it stays inside the panel.
		int x = class_3532.method_15340(mouseX + INNER_PAD * 2, panelLeft + 2, panelLeft + panelWidth - boxWidth - 2);
		int y = class_3532.method_15340(mouseY - 6, panelTop + 2, panelTop + panelHeight - boxHeight - 2);
		// A one-pixel border, then the fill.
		context.method_25294(x - 1, y - 1, x + boxWidth + 1, y + boxHeight + 1, ClaimMapTheme.FRAME_EDGE);
		context.method_25294(x, y, x + boxWidth, y + boxHeight, ClaimMapTheme.TOOLTIP);
		context.method_25303(field_22793, label, x + INNER_PAD, y + INNER_PAD - 1, ClaimMapTheme.TEXT_TITLE);
		context.method_25303(field_22793, detail, x + INNER_PAD, y + 15, ClaimMapTheme.TEXT_DIM);
	}

	// The entry cataloged for this chunk, if any.
	private static ClaimMapPayload.Entry entryAt(ClaimMapPayload payload, int chunkX, int chunkZ) {
		for (ClaimMapPayload.Entry candidate : payload.entries()) {
			if (candidate.x() == chunkX && candidate.z() == chunkZ) {
				return candidate;
			}
		}
		return null;
	}

	// How a chunk is drawn: UNKNOWN outside the synced radius, otherwise by its claim.
	private static TileKind kindAt(Map<Long, ClaimMapPayload.Entry> claims, ClaimMapPayload payload, int chunkX, int chunkZ) {
		if (!covered(payload, chunkX, chunkZ)) {
			return TileKind.UNKNOWN;
		}
		return kindOf(claims.get(class_1923.method_8331(chunkX, chunkZ)));
	}

	// Whether the chunk lies within the radius the server synced.
	private static boolean covered(ClaimMapPayload payload, int chunkX, int chunkZ) {
		// Widened to long so the subtraction cannot overflow for chunk coordinates near the int
		// limits.
		return Math.abs((long) chunkX - payload.centerX()) <= payload.radius()
				&& Math.abs((long) chunkZ - payload.centerZ()) <= payload.radius();
	}

	private static TileKind kindOf(ClaimMapPayload.Entry entry) {
		if (entry == null) {
			return TileKind.UNCLAIMED;
		}
		// Any relation other than the player's own, the house's or another house's, REL_OTHER_PLAYER
		// included, is drawn as OTHER.
		switch (entry.relation()) {
			case ClaimMapNet.REL_SELF:
				return TileKind.MINE;
			case ClaimMapNet.REL_OWN_HOUSE:
				return TileKind.HOUSE;
			case ClaimMapNet.REL_OTHER_HOUSE:
				return TileKind.OTHER_HOUSE;
			default:
				return TileKind.OTHER;
		}
	}

	private int tileLeft(int column) {
		return gridLeft + column * cellSize;
	}

	private int tileTop(int row) {
		return gridTop + row * cellSize;
	}

	// The grid cell under one axis, or -1 when it is outside.
	private int cellAt(double coordinate, int origin) {
		double local = coordinate - origin;
		if (local < 0 || local >= gridSpan) {
			return -1;
		}
		// Local is below gridSpan = cellSize * viewChunks, so the result stays below viewChunks.
		return (int) (local / cellSize);
	}

	// The game keeps running while the map is open.
	@Override
	public boolean method_25421() {
		return false;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		ClaimMapPayload payload = RocClaimMapClient.latest();
		if (button == 0 && payload != null && RocClaimMapClient.supported()) {
			int column = cellAt(mouseX, gridLeft);
			int row = cellAt(mouseY, gridTop);
			if (column >= 0 && row >= 0) {
				click(payload, originOf(payload.centerX()) + column, originOf(payload.centerZ()) + row);
				return true;
			}
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Scrolling up zooms in, meaning fewer chunks, like the + button.
		if (verticalAmount != 0) {
			zoom(verticalAmount > 0 ? -1 : 1);
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	// Keyboard mirror of the zoom buttons: = and numpad plus zoom in, minus and numpad minus zoom out.
	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		switch (keyCode) {
			case GLFW.GLFW_KEY_EQUAL:
			case GLFW.GLFW_KEY_KP_ADD:
				// Closer in, matching the + button.
				zoom(-1);
				return true;
			case GLFW.GLFW_KEY_MINUS:
			case GLFW.GLFW_KEY_KP_SUBTRACT:
				// Farther out, matching the - button.
				zoom(1);
				return true;
			default:
				return super.method_25404(keyCode, scanCode, modifiers);
		}
	}

	private void click(ClaimMapPayload payload, int chunkX, int chunkZ) {
		// Clicks outside the synced radius are ignored, since the client cannot know what lies
		// there.
		if (!covered(payload, chunkX, chunkZ)) {
			return;
		}
		ClaimMapPayload.Entry entry = entryAt(payload, chunkX, chunkZ);
		if (entry == null) {
			// Claims for the house in house mode, otherwise for the player.
			RocClaimMapClient.sendAction(chunkX, chunkZ, houseMode ? ClaimMapNet.ACTION_CLAIM_HOUSE : ClaimMapNet.ACTION_CLAIM_PERSONAL);
		} else if (entry.relation() == ClaimMapNet.REL_SELF || entry.relation() == ClaimMapNet.REL_OWN_HOUSE) {
			// Releases one of the player's own or the house's claims.
			RocClaimMapClient.sendAction(chunkX, chunkZ, ClaimMapNet.ACTION_UNCLAIM);
		} else {
			return;
		}
		// A fresh map is asked for right away, so the change shows without waiting for the
		// interval.
		refresh(true);
	}
}
