package unnamed;

// Hud's effects holder: Hud only constructs it
public class Effects
{
}
