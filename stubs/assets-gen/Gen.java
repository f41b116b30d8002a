/*
 * Placeholder asset generator, not part of the build. It writes every skin, atlas, font and sound
 * that PSAssets and DominoAssets name, as plain shapes, into an assets folder:
 *   java stubs/assets-gen/Gen.java 003_com/src/main/assets
 * Needs a JDK with java.desktop and the DejaVu fonts (Debian package fonts-dejavu-core).
 */

import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

public class Gen {
	static final String IMG = "img/1920x1080.xdpi/", DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	static final String[] LANGS = {"en", "es", "pt"};
	static final String SLIDER = "\"com.drarevik.telrevo.android.gfx.actors.Slider$SliderStyle\"";

	/*
	 * One string per skin (path|entries) or atlas (path ending in .atlas|entries), sizes in pixels
	 * of the 1920x1080 folder. Entry: name=WxH[=word[=flags]].
	 * '*' before a name: a ButtonStyle drawn as four regions (up, down, checked, disabled).
	 * '@N' after a name: frames name-00 to name-(N-1); the word '#' is the frame number.
	 * '%' in a path or name: one per language; a word "a/b/c" is en/es/pt, '_' is a space.
	 * Flags: o ellipse, f frame outline, #rrggbb[aa] colour, +N inset, [x0,y0,x1,y1] shape box in %.
	 * "&Tag:name:field=region,..." is a style of another class.
	 */
	static final String[] SPECS = {
		"loading/%|welcome=480x270==#cfe8f7 loading-point=28x28==o#2c5d8a facebook-login-btn=480x120=Facebook"
			+ " register-btn=480x120=Register/Reg\u00edstrate/Cadastre-se=#e67e22 login-btn=240x76==#ffffff"
			+ " txt-facebook=420x56=Play_with_Facebook/Juega_con_Facebook/Jogue_com_Facebook=#2c5d8a"
			+ " txt-instead=420x56=or_sign_up/o_reg\u00edstrate/ou_cadastre-se=#2c5d8a",
		"common|buttons/accept-new=300x90=OK buttons/video-reward-small=90x90=Video buttons/more-friends=120x120=Invite"
			+ " buttons/settings=120x120=Settings feedback-box=520x140 button-achievement-up=90x90 player-default=128x128==#7f8c8d"
			+ " achievement-default=128x128 loading-point=24x24==o#ffffff void=4x4 white=8x8 level-star=64x64==o"
			+ " level-up-star=160x160==o small-total-achievements=44x44==o toast-background=640x150==#2c3e50"
			+ " toast-padding=24x24==#2c3e50 connection=44x44==o#ffffff locked=340x400==#000000a0 cloud-background=900x520"
			+ " system-popup-bg=900x520 infobox-bg=820x460 square-popup-background=1720x960"
			+ " square-popup-background-flipped=1720x960==#d6e4f0 cursor=4x44==#1b2631 selected=12x44==#5dade290 coins=52x52==o"
			+ " credits=52x52==o *accept=360x110 *accept-medium=280x90 *accept-small=200x70 *cancel=360x110 *cancel-medium=280x90"
			+ " *cancel-small=200x70 *remove=360x110 *remove-medium=280x90 *remove-small=200x70 *toggle=220x76"
			+ " *checkbox=64x64 *chat=110x110=Chat *cloud-close=84x84=X *info=84x84=i *invite=120x120=Invite"
			+ " *video-reward=120x120=Video *settings=120x120=Settings *points-bar-star=150x90==o *points-bar-form=600x90==f"
			+ " *points-bar-bg=600x90==#1b4f72 *points-bar-bar=600x90==#3498db *square-close=90x90=X *square-close-swapped=90x90=X"
			+ " slider-bg=420x24==#1b4f72 slider-knob=52x52==o#ecf0f1 slider-before=420x24==#3498db progress-bg=440x36==#1b4f72"
			+ " progress-knob=4x36==#ecf0f1 progress-before=440x36==#3498db"
			+ " &SliderStyle:slider:background=slider-bg,knob=slider-knob,knobBefore=slider-before"
			+ " &SliderStyle:progress-bar:background=progress-bg,knob=progress-knob,knobBefore=progress-before",
		"achievements|title-%=520x90=Achievements/Logros/Conquistas achievements-title-bg=480x70 row-background=1500x200"
			+ " bubble-left=260x200 bubble-center=260x200 number-points=80x50 points=60x60==o star=60x60==o"
			+ " default-achievement=160x160 locked-achievement=160x160==#2c3e50b0 *arrow-left=90x120=< *arrow-right=90x120=>",
		"user-profile|avatar-frame=220x220==f achievements-frame=300x300==f achievements-bg=700x260 title-bg=360x70==#2e86c1"
			+ " username-bg=420x80==#1b4f72 profile-matches-bg=360x150 *achievements=300x90=Achievements *more-credits=300x110"
			+ " *more-coins=300x110 *info-coins-disabled=300x110",
		"daily-bonus|bonus-background=1200x700 coins-big=200x200==o credits-big=200x200==o surprise-big=200x200 coins=90x90==o"
			+ " credits=90x90==o surprise=90x90 friends-background=600x200 num-friends-label=160x60==#1b4f72"
			+ " coins-friends-label=160x60==#1b4f72 friends-total-label=160x60==#1b4f72 history-today=140x140==#27ae60"
			+ " history-day=140x140==#95a5a6",
		"daily-bonus-new|bg=1300x800 more-coins-btn=300x90=More_coins collect-btn=320x100==#2e9e44 friends-btn=320x100==#3b5998"
			+ " share-btn=300x90=Share grey-btn=300x90==#95a5a6 help-btn=90x90=? mult=80x80=x check=70x70==o#27ae60"
			+ " friends-ico=80x80==o coins-ico=80x80==o coins-item-big=240x240==o coins-item-mid=180x180==o coins-item-small=120x120==o"
			+ " credits-item-big=240x240==o credits-item-mid=180x180==o credits-item-small=120x120==o gift-item-big=240x240"
			+ " gift-item-mid=180x180 gift-item-small=120x120",
		"double-or-nothing|roulette=600x600==o roulette-glow=640x640==o#f1c40f60 breadstick=60x160==#8e44ad"
			+ " win-background=1200x700==#1e8449 lose-background=1200x700==#7b241c prize-coin=120x120==o title-stars=700x120==#f39c12"
			+ " play=320x100==#2e9e44 exit=320x100==#c0392b no-thanks=320x100==#c0392b x2=200x200=x2==o#e67e22 skull=300x300=Skull==o"
			+ " skull-mouth=200x100==#c0392b sparks/sparks@26=200x200==o#f7dc6fb0",
		"currency-store|icon=180x180==o#e0a800 icon-2x1=140x140=2x1==o#e67e22 icon-best-offer-%=200x70=Best_offer/Mejor_oferta/Melhor_oferta=#c0392b"
			+ " icon-most-popular-%=200x70=Most_popular/M\u00e1s_popular/Mais_popular=#8e44ad coins@5=160x160=#==o"
			+ " credits@6=160x160=#==o *buy=460x160==#2874a6 *free-stuff=460x160==#8e44ad",
		"campaigns|bg=1500x850 currency-pack-bg=380x480 pack-name=340x70==#1b4f72 pack-bg=420x560 discount2=150x150==o#c0392b"
			+ " real-price=220x60==#7b241c discount=150x150==o#c0392b line=220x6==#c0392b icon-single-coin=50x50==o"
			+ " icon-credits=90x90==o icon-coins=90x90==o *close=90x90=X *buy=300x90",
		"starterpack-big|last-price=240x70==#7b241c items-frame=900x360 coins-frame=420x320 credits-frame=420x320"
			+ " discount=170x170==o#c0392b icon-credits=120x120==o title=900x120==#e67e22 icon-coins=120x120==o line=240x6==#c0392b"
			+ " bg=1500x900 btn-buy-%=360x110=Buy/Comprar/Comprar *button-close=90x90=X",
		"promo2x1|bg=1300x800 special-offer-%=600x110=Special_offer/Oferta_especial/Oferta_especial=#c0392b"
			+ " button-buy-%=360x110=Buy/Comprar/Comprar *button-close=90x90=X",
		"multiplicator-shop|box-bg-up=420x140 box-bg-down=420x140==#aed6f1 box-bg-mid=420x140==#d6eaf8 check-big=80x80==o#27ae60"
			+ " check-small=50x50==o#27ae60 num-items-green=60x60==o#27ae60 num-items-red=60x60==o#c0392b use-btn=200x70=Use"
			+ " coins-btn=200x70==#e0a800 credits-btn=200x70==#16a085 points-3-on=140x140=x3 points-10-on=140x140=x10"
			+ " points-25-on=140x140=x25 coins-5-on=140x140=x5 coins-10-on=140x140=x10",
		"vote|message-background=900x300 telrevo=300x120=Logo=#8e44ad *accept=320x100 *cancel=320x100",
		"options|icon-top=140x140==o#2e86c1 scroll-knob=16x80==#5d6d7e *button=700x110==#2e86c1 *icon-coins=90x90=Coins==o"
			+ " *icon-help=90x90=Help==o *icon-tutorial=90x90=Guide==o *icon-music=90x90=Music==o *icon-sound=90x90=Sound==o"
			+ " *icon-alert=90x90=Alert==o *icon-logout=90x90=Logout==o &ScrollPaneStyle:vertical:vScrollKnob=scroll-knob",
		"chat|background=1100x700 text-field=800x80==#ffffff bar-folded=600x80=Chat=#2e86c1 bar-folded-news=600x80=Chat_(new)=#e67e22"
			+ " bar-unfolded=600x80=Chat=#1b4f72 bar-down=600x80=Hide=#1b4f72 *ok=160x80=OK",
		"menu|menu-button=300x100=Menu chat-button=120x120=Chat config-button=120x120=Config gift-button=120x120=Gift"
			+ " pending-gifts=50x50==o#c0392b more-friends-button=120x120=Friends *automark-%=240x80=Auto/Auto/Auto",
		"confirm-exit-game|bg=900x520 exit-game-label-%=700x90=Exit_the_game?/\u00bfSalir_de_la_partida?/Sair_do_jogo?=#1b4f72"
			+ " button-yes-%=260x100=Yes/S\u00ed/Sim button-no-%=260x100=No/No/N\u00e3o *button-close=90x90=X",
		"loading-signup|bg=1000x780 txt-register-%=520x80=Sign_up/Reg\u00edstrate/Cadastre-se=#1b4f72 text-field=560x76==#ffffff"
			+ " icon-mail=64x64=@==o icon-password=64x64=***==o icon-user=64x64=user==o create-btn-%=360x100=Create/Crear/Criar"
			+ " legal-info-btn=360x60==#5d6d7e *close=90x90=X *checkbox=64x64",
		"loading-login|bg=1000x700 txt-login-%=520x80=Log_in/Inicia_sesi\u00f3n/Entrar=#1b4f72 text-field=560x76==#ffffff"
			+ " icon-mail=64x64=@==o icon-password=64x64=***==o login-btn-%=360x100=Log_in/Entrar/Entrar"
			+ " facebook-btn=360x100==#aec6ef pass-recover-btn=360x60==#5d6d7e *close=90x90=X",
		"loading-pass-recover|bg=1000x560 text-field=560x76==#ffffff icon-mail=64x64=@==o send-%=300x100=Send/Enviar/Enviar"
			+ " *close=90x90=X",
		"invite-friends|mask-top=1400x60==#00000040 mask-bottom=1400x60==#00000040 *button-invite=300x90==#2e9e44"
			+ " *button-invite-all=300x90==#2874a6 *button-friend=64x64",
		"wheel-popup|bg=900x520 cross=90x90=X",
		"facebook-popup|bg=1000x600 girl=300x500=Girl=#f1948a btn-%=360x100=Connect/Conectar/Conectar *close=90x90=X",
		"facebook-permission|background=1000x600",
		"lobby|logo-%=600x200=Domino=#e67e22 lobby-background=1920x1080==#1a3a5c notification=120x120=Inbox==o"
			+ " player-background-left=1100x180 player-background-right=760x180 avatar-frame=150x150==f"
			+ " notification-number=44x44==o#c0392b *achievement=80x80==o *coins-indicator=360x110 *credits-indicator=360x110"
			+ " scroll-knob=80x12==#5d6d7e &ScrollPaneStyle:horizontal:hScrollKnob=scroll-knob",
		"lobby-buttons/%|*create-game=340x400=Create_game/Crear_partida/Criar_partida=#2874a6 *join-game=340x400=Play/Jugar/Jogar"
			+ " *more-coins=340x400=More_coins/M\u00e1s_monedas/Mais_moedas=#e0a800 *ranking=340x400=Ranking=#8e44ad"
			+ " *store=340x400=Store/Tienda/Loja=#16a085 *challenge=340x400=Challenge/Retar/Desafiar=#d35400"
			+ " *video=340x400=Video/V\u00eddeo/V\u00eddeo=#c0392b *more-apps=340x400=More_apps/M\u00e1s_apps/Mais_apps=#5d6d7e shadow=340x400",
		"create-game|num-players-background=420x110 game-config-background=700x420 coins=70x70==o coins-small=44x44==o"
			+ " friend-online=30x30==o#27ae60 friend-offline=30x30==o#95a5a6 friend-list-icon=70x70=List==o star=60x60==o"
			+ " level-star=56x56==o girl-crying=260x320=Girl=#f1948a background=1500x900 private-game-icon=120x120=Private"
			+ " round-game-icon=120x120=Rounds pair-game-icon=120x120=Pairs fast-game-icon=120x120=Fast"
			+ " button-type-description=70x70=?==o button-accept=360x100==#2e9e44 button-change-room=300x90==#2874a6"
			+ " button-invite-disconnected=300x90==#95a5a6 button-invite=300x90==#2e9e44 avatar-frame=130x130==f"
			+ " *num-players=100x100==#2874a6 *checkbox=64x64 *close=90x90=X slider-bg=700x30==#1b4f72 slider-knob=64x64==o#ecf0f1"
			+ " slider-before=700x30==#3498db slider-after=700x30==#85929e"
			+ " &G:slider:background=slider-bg,knob=slider-knob,knobBefore=slider-before,knobAfter=slider-after",
		"create-game-old|num-players-background=600x130 coins=70x70==o bet-background=700x160 background=1300x800"
			+ " *num-players-2=150x100=2 *num-players-3=150x100=3 *num-players-4=150x100=4 *close=90x90=X",
		"challenge/challenge.atlas|bar=1400x140 white-box=260x90==#ffffff crown=70x60==#f1c40f friend-online=30x30==o#27ae60"
			+ " friend-offline=30x30==o#95a5a6 avatar-frame=120x120==f",
		"waiting-users-dialog|countdown/waiting@10=160x160=#==o#2e86c1 buttons/exit=300x90=Exit buttons/start=300x90=Start"
			+ " buttons/select=300x90=Select buttons/select-pressed=300x90=Select=#1b4f72 backgrounds/bg=1300x800"
			+ " backgrounds/double1=600x300 backgrounds/double2=600x300==#d6eaf8 backgrounds/message=900x200"
			+ " backgrounds/single=600x300 backgrounds/top=1300x150==#2e86c1 icons/clock=60x60==o icons/coins=60x60==o"
			+ " icons/level=60x60==o icons/host=60x60=H==o icons/vs=100x100=VS==o icons/vs-single=120x120=VS==o"
			+ " icons/vs-single-big=200x200=VS==o *buttons/close=90x90=X",
		"pre-game|waiting-border=700x400==f loading-label-bg=500x80==#1b4f72 loading-coins=100x100==o loading@10=160x160=#==o#2e86c1",
		"end-game/common|avatar-frame=180x180==f icon-coins=70x70==o icon-experience=70x70=XP==o"
			+ " label-leave-%=260x60=Leave/Salir/Sair=#c0392b label-team-1-%=260x60=Team_1/Equipo_1/Equipe_1=#2874a6"
			+ " label-team-2-%=260x60=Team_2/Equipo_2/Equipe_2=#d35400 button-leave=300x100==#c0392b"
			+ " button-play-again=300x100==#2e9e44 button-share=300x100==#3b5998 *button-close=90x90=X",
		"end-game/win|icon-medal=150x150==o label-play-again-%=300x60=Play_again/Jugar_otra_vez/Jogar_de_novo=#2e9e44"
			+ " label-title-%=700x120=You_win!/\u00a1Has_ganado!/Voc\u00ea_ganhou!=#e67e22 label-share-%=260x60=Share/Compartir/Compartilhar=#3b5998"
			+ " win-bg=1400x850 win-girl=360x600=Girl=#f1948a",
		"end-game/lose|label-play-again-%=300x60=Play_again/Jugar_otra_vez/Jogar_de_novo=#2e9e44"
			+ " label-title-%=700x120=You_lose/Has_perdido/Voc\u00ea_perdeu=#7b241c label-share-%=260x60=Share/Compartir/Compartilhar=#3b5998"
			+ " lose-bg=1400x850 lose-girl=360x600=Girl=#f1948a",
		"end-game-old|coins-lose=80x80==o#a04000 coins-win=80x80==o#e0a800 points=70x70=XP==o player-box=900x150"
			+ " avatar-frame=130x130==f win-%=600x120=You_win!/\u00a1Has_ganado!/Voc\u00ea_ganhou!=#e67e22 *play-again=340x100==#2e9e44",
		"game-duel/common|box-user=240x240==f box-user-shadow=250x250==#00000060 box-user-nick=260x70"
			+ " box-user-nick-shadow=270x80==#00000060 icon-vs=200x200=VS==o#c0392b icon-star=64x64==o",
		"game-duel/pairs|bg-left=384x216==[0,0,50,100]#2874a6 bg-right=384x216==[50,0,100,100]#c0392b",
		"game-duel/vs2|bg-left=384x216==[0,0,50,100]#2874a6 bg-right=384x216==[50,0,100,100]#c0392b",
		"game-duel/vs3|bg-left=384x216==[0,0,34,100]#2874a6 bg-center=384x216==[33,0,67,100]#27ae60"
			+ " bg-right=384x216==[66,0,100,100]#c0392b",
		"game-duel/vs4|bg-left-up=384x216==[0,0,50,50]#2874a6 bg-left-down=384x216==[0,50,50,100]#27ae60"
			+ " bg-right-up=384x216==[50,0,100,50]#c0392b bg-right-down=384x216==[50,50,100,100]#8e44ad",
		"game|background=1920x1080==#0e3b2e foreground-shadow=8x8==#00000000 player-box=380x250==#1b2631+6"
			+ " player-box-shadow=380x250==#00000030 player-box-timer=380x250==#f1c40f player-box-tile-slot-void=30x44==#ffffff40"
			+ " player-box-tile-slot=30x44==#fdfefe player-box-avatar-frame=150x150==f player-box-points=110x50==#1b2631"
			+ " player-box-small-star=60x60==o player-box-small=320x180==#1b2631+6 player-box-small-shadow=320x180==#00000030"
			+ " player-box-small-timer=320x180==#f1c40f",
		"end-round|round-bar-separator=6x120==#5d6d7e round-bar-bg=1100x130 round-bar-player-number-dot=50x50==o#2e86c1"
			+ " round-bar-avatar-frame=110x110==f round-popup=1300x800 last-round-title-background=700x90==#e67e22"
			+ " countdown@11=120x120=#==o#2e86c1",
		"game/game.atlas|bag-tiles-indicator=80x80==o#c0392b bag-tile-back=60x88==#6e2c00 config-button=110x110=Config==o"
			+ " coin=48x48==o board=1080x1080==#196f3d find-tile-background=900x600 tile-point=14x14==o#1b2631"
			+ " select-tile-point=14x14==o#1b2631 board-tile-v=40x80==#fdfefe board-tile-h=80x40==#fdfefe"
			+ " board-tile-shadow-vertical=46x86==#00000060 board-tile-shadow-horizontal=86x46==#00000060 hand-tile=60x88==#fdfefe"
			+ " hand-tile-shadow=66x94==#00000060 hand-tile-back=60x88==#6e2c00 hand-tile-blocked=60x88==#95a5a6"
			+ " hand-tile-selected=68x96==#f1c40f select-tile=110x160==#fdfefe",
	};
	static final String[] SOUNDS = {"background.mp3", "self-turn.mp3", "tile.mp3", "double-or-nothing/background.mp3",
		"double-or-nothing/wheel-spinning.mp3", "double-or-nothing/congratulations.mp3", "double-or-nothing/lose-music.mp3",
		"double-or-nothing/win-enter.mp3", "double-or-nothing/skull-enter.mp3", "double-or-nothing/bite.mp3",
		"double-or-nothing/coins-win.mp3"};

	static Path out;
	static Font font;

	public static void main(String[] args) throws Exception {
		out = Paths.get(args[0]);
		for (String d : new String[] {"img", "data"}) {
			if (Files.exists(out.resolve(d)))
				try (var s = Files.walk(out.resolve(d))) {
					for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
				}
		}
		font = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSans-Bold.ttf"));
		for (String spec : SPECS) {
			String path = spec.substring(0, spec.indexOf('|')), body = spec.substring(path.length() + 1);
			if (path.contains("%"))
				for (int l = 0; l < LANGS.length; l++) write(path.replace("%", LANGS[l]), body, l);
			else write(path, body, -1);
		}
		Path fonts = Files.createDirectories(out.resolve("data/fonts"));
		// The three font files take the names the game loads, but each holds a DejaVu face (two of
		// them the same bold file), so every label renders in DejaVu rather than in the typefaces
		// those names stand for.
		Files.copy(Paths.get(DEJAVU + "DejaVuSans-Bold.ttf"), fonts.resolve("FredokaOne-Regular.ttf"));
		Files.copy(Paths.get(DEJAVU + "DejaVuSans-Bold.ttf"), fonts.resolve("LuckiestGuy.ttf"));
		Files.copy(Paths.get(DEJAVU + "DejaVuSans.ttf"), fonts.resolve("ArialRound.ttf"));
		// 20 silent MPEG-1 Layer III frames: 32 kbit/s, 48 kHz, mono, 96 bytes each, all-zero side info.
		byte[] mp3 = new byte[20 * 96];
		for (int f = 0; f < 20; f++) System.arraycopy(new byte[] {-1, -5, 0x14, -64}, 0, mp3, f * 96, 4);
		// Each sound path gets the very same bytes, so music, tile clicks and effects all play the
		// same short silence in place of their own audio.
		for (String s : SOUNDS) {
			Path p = out.resolve("data/sounds/" + s);
			Files.createDirectories(p.getParent());
			Files.write(p, mp3);
		}
	}

	static class Region {
		String name, word;
		int w, h, x, y, inset;
		boolean oval, frame;
		Color color;
		float[] box = {0, 0, 1, 1};
	}

	/** Writes one skin (json, atlas, pages) or one plain atlas. */
	static void write(String path, String body, int lang) throws IOException {
		List<Region> regions = new ArrayList<>();
		Map<String, List<String>> styles = new LinkedHashMap<>();
		for (String e : body.trim().split(" +")) {
			if (e.startsWith("&")) {
				String[] p = e.substring(1).split(":");
				String tag = p[0].equals("G") ? SLIDER : p[0];
				styles.computeIfAbsent(tag, k -> new ArrayList<>()).add(q(p[1]) + ":{" + p[2].replaceAll("=([^,]+)", ":$1") + "}");
				continue;
			}
			boolean button = e.startsWith("*");
			String[] f = (button ? e.substring(1) : e).split("=", -1);
			String word = f.length > 2 ? f[2].replace('_', ' ') : "";
			if (word.contains("/")) word = word.split("/")[Math.max(lang, 0)];
			String flags = f.length > 3 ? String.join("", Arrays.copyOfRange(f, 3, f.length)) : "";
			String[] wh = f[1].split("x");
			for (int l = 0; l < LANGS.length; l++) {
				String name = f[0];
				if (name.contains("%")) {
					name = name.replace("%", LANGS[l]);
					String[] words = (f.length > 2 ? f[2] : "").replace('_', ' ').split("/");
					word = words[Math.min(l, words.length - 1)];
				} else if (l > 0) break;
				int frames = name.contains("@") ? Integer.parseInt(name.substring(name.indexOf('@') + 1)) : 0;
				for (int i = 0; i < Math.max(frames, 1); i++) {
					String n = frames > 0 ? String.format("%s-%02d", name.substring(0, name.indexOf('@')), i) : name;
					String wd = word.equals("#") ? "" + i : word;
					if (!button) {
						regions.add(region(n, wh, wd, flags, null));
						continue;
					}
					Region up = region(n + "_u", wh, wd, flags, null);
					Color c = up.color;
					regions.add(up);
					regions.add(region(n + "_d", wh, wd, flags, c.darker().darker()));
					float hue = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[0];
					Color checked = new Color(hue > 0.1f && hue < 0.2f ? 0x5dade2 : 0xf1c40f);
					regions.add(region(n + "_c", wh, wd.isEmpty() ? "\u2713" : wd + " \u2713", flags, checked));
					regions.add(region(n + "_x", wh, wd, flags, new Color(0x95, 0xa5, 0xa6, 0xc0)));
					styles.computeIfAbsent("ButtonStyle", k -> new ArrayList<>()).add(q(n) + ":{up:" + q(n + "_u") + ",down:"
						+ q(n + "_d") + ",checked:" + q(n + "_c") + ",disabled:" + q(n + "_x") + "}");
				}
			}
		}
		boolean atlas = path.endsWith(".atlas");
		Path dir = Files.createDirectories(out.resolve(IMG + (atlas ? "atlas/" + path : "skin/" + path + "/x")).getParent());
		String base = atlas ? path.substring(path.lastIndexOf('/') + 1, path.length() - 6) : "skin";
		StringBuilder text = new StringBuilder();
		List<Region> page = new ArrayList<>();
		int pages = 0;
		regions.sort((a, b) -> b.h - a.h);
		for (int i = 0, x = 0, y = 0, row = 0; i <= regions.size(); i++) {
			Region r = i < regions.size() ? regions.get(i) : null;
			if (r != null && x + r.w > 2048) {
				x = 0;
				y += row + 2;
				row = 0;
			}
			if (r == null || y + r.h > 4096) {
				String png = base + (pages++ == 0 ? "" : pages) + ".png";
				text.append(text.length() == 0 ? "" : "\n").append(png).append('\n');
				drawPage(dir.resolve(png), page, text);
				page.clear();
				x = y = row = 0;
				if (r == null) break;
			}
			r.x = x;
			r.y = y;
			x += r.w + 2;
			row = Math.max(row, r.h);
			page.add(r);
		}
		Files.writeString(dir.resolve(base + ".atlas"), text);
		if (atlas) return;
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, List<String>> s : styles.entrySet())
			json.append(json.length() > 1 ? ",\n" : "").append(s.getKey()).append(":{").append(String.join(",\n", s.getValue())).append('}');
		Files.writeString(dir.resolve("skin.json"), json.append("}\n"));
	}

	/** JSON name: quoted only where libGDX's unquoted form would not hold it. */
	static String q(String s) {
		return s.matches("[\\w-]+") ? s : "\"" + s + "\"";
	}

	static Region region(String name, String[] wh, String word, String flags, Color color) {
		Region r = new Region();
		r.name = name;
		r.word = word;
		r.w = Integer.parseInt(wh[0]);
		r.h = Integer.parseInt(wh[1]);
		String letters = flags.replaceAll("#\\w+|\\[.*]", "");
		r.oval = letters.contains("o");
		r.frame = letters.contains("f");
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\w{6})(\\w{2})?").matcher(flags);
		r.color = color != null ? color : m.find()
			? new Color(Integer.parseInt(m.group(1), 16) | Integer.parseInt(m.group(2) == null ? "ff" : m.group(2), 16) << 24, true)
			: r.frame ? new Color(0x2e86c1) : colorOf(name);
		m = java.util.regex.Pattern.compile("\\+(\\d+)").matcher(flags);
		if (m.find()) r.inset = Integer.parseInt(m.group(1));
		m = java.util.regex.Pattern.compile("\\[(\\d+),(\\d+),(\\d+),(\\d+)]").matcher(flags);
		if (m.find()) for (int i = 0; i < 4; i++) r.box[i] = Integer.parseInt(m.group(i + 1)) / 100f;
		return r;
	}

	/** A colour that tells things apart by what the name says, else by a hue from the name. */
	static Color colorOf(String name) {
		List<String> words = Arrays.asList(name.replaceAll("_[udcx]$", "").split("[-/]"));
		String[][] rules = {{"shadow", "000000", "60"}, {"void", "000000", "00"}, {"white", "ffffff", "ff"},
			{"facebook", "3b5998", "ff"}, {"accept yes ok play collect buy send create join login use start", "2e9e44", "ff"},
			{"cancel close cross exit leave no remove lose skull logout", "c0392b", "ff"},
			{"coin coins prize", "e0a800", "ff"}, {"credit credits", "16a085", "ff"},
			{"star level medal trophy achievement", "f39c12", "ff"}};
		for (String[] rule : rules)
			for (String k : rule[0].split(" "))
				if (words.contains(k)) return new Color(Integer.parseInt(rule[1], 16) | Integer.parseInt(rule[2], 16) << 24, true);
		float hue = (name.hashCode() & 0xffff) / 65536f;
		boolean light = name.matches(".*(bg|background|popup|frame|box|row|bar|bubble|label|title|message|friends).*");
		return Color.getHSBColor(hue, light ? 0.18f : 0.6f, light ? 0.93f : 0.62f);
	}

	static void drawPage(Path png, List<Region> regions, StringBuilder text) throws IOException {
		int w = 1, h = 1;
		for (Region r : regions) {
			w = Math.max(w, r.x + r.w);
			h = Math.max(h, r.y + r.h);
		}
		BufferedImage img = new BufferedImage(Integer.highestOneBit(w - 1) << 1, Integer.highestOneBit(h - 1) << 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (Region r : regions) {
			text.append(r.name).append("\nbounds:").append(r.x).append(',').append(r.y).append(',').append(r.w).append(',').append(r.h).append('\n');
			float x = r.x + r.inset + r.box[0] * r.w, y = r.y + r.inset + r.box[1] * r.h;
			float sw = (r.box[2] - r.box[0]) * r.w - 2 * r.inset, sh = (r.box[3] - r.box[1]) * r.h - 2 * r.inset;
			float arc = Math.min(48, Math.min(sw, sh) / 4);
			Shape s = r.oval ? new Ellipse2D.Float(x, y, sw, sh) : new RoundRectangle2D.Float(x, y, sw, sh, arc, arc);
			g.setColor(r.color);
			if (r.frame) {
				float t = Math.max(3, Math.min(sw, sh) / 12);
				g.setStroke(new BasicStroke(t));
				g.draw(r.oval ? new Ellipse2D.Float(x + t / 2, y + t / 2, sw - t, sh - t)
					: new RoundRectangle2D.Float(x + t / 2, y + t / 2, sw - t, sh - t, arc, arc));
			} else g.fill(s);
			if (r.word.isEmpty()) continue;
			Color c = r.color;
			boolean dark = c.getAlpha() > 100 && (0.3 * c.getRed() + 0.59 * c.getGreen() + 0.11 * c.getBlue()) > 150;
			g.setColor(dark ? new Color(0x1b2631) : Color.WHITE);
			float size = sh * 0.5f;
			Font f;
			do f = font.deriveFont(size -= 1); while (size > 6 && g.getFontMetrics(f).stringWidth(r.word) > sw * 0.86f);
			g.setFont(f);
			FontMetrics fm = g.getFontMetrics();
			g.drawString(r.word, x + (sw - fm.stringWidth(r.word)) / 2, y + (sh - fm.getHeight()) / 2 + fm.getAscent());
		}
		g.dispose();
		ImageIO.write(img, "png", png.toFile());
	}
}
