/**
 * Animation player whose constructor starts sequence 0 through setScene(0) and sets selection (81,
 * 182); any other scene number passed to setScene does nothing.
 */
public final class IntroScene extends AnimationPlayer 
{
	public static int sceneCount = 0;
	
	IntroScene(LevelData data)
	{
		super(data);
		setScene(0);
		setSelection(81, 182);
	}

	protected final void setScene(int scene) 
	{
		switch (scene)
        {
            default:
                break;

            case 0:
                startSequence(0);
                break;
        }
		
	}
	
}
