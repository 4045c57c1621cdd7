import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapViewRulesTest {

	@BeforeClass
	public static void load() throws Exception {
		Phone.start();
	}

	/** World 3's church area draws from the church sheet, not from the world's forest sheet. */
	@Test
	public void theChurchKeepsItsTileSheet() throws Exception {
		Phone.newGame();
		Phone.set("GameCanvas", "world", 3);
		Phone.call("GameCanvas", "enterWorld", 8, 24, 16);
		assertSame(((Object[]) Phone.get("GameUtil", "tileImages"))[13], Phone.get("MapView", "tileSheet"));
	}
}
