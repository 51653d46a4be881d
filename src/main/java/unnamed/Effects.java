package unnamed;

// Hud's effects holder: the first commit only constructs it
public class Effects
{
}
