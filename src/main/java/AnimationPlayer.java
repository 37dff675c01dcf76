/**
 * Tracks playback of one animation sequence in a ten-slot int array, using the ranges, frames and
 * links tables taken from LevelData. startSequence must come first: it stores sequence i, reads
 * its first and last frame from ranges[2i] and ranges[2i+1], sets count to last minus first plus
 * one, clears looping, then shows frame 0. For frame j, setFrame reads the pair at
 * frames[(first+j)*2] and the slot after it; for ranges {3,5}, count is 3 and frame 0 reads
 * frames[6] and frames[7]. Next is then links at the pair's first value plus two.
 */
public class AnimationPlayer
{

    public AnimationPlayer()
    {
        state = new int[10];
    }

    public AnimationPlayer(LevelData leveldata)
    {
        state = new int[10];
        ranges = leveldata.ranges;
        frames = leveldata.frames;
        links = leveldata.links;
    }
     
    public final void setSelection(int start, int end)
    {
        setSelectionStart(start);
        setSelectionEnd(end);
    }

    public final void startSequence(int i)
    {
        setIndex(i);
        int j = ranges[2 * i];
        int k = ranges[2 * i + 1];
        setCount(k - j + 1);
        setLooping(false);
        setFrame(0);
    }

    // A negative frame only marks the sequence as looping
    public final void setFrame(int j)
    {
        if (j < 0)
        {
            setLooping(true);
            return;
        }
        setFrameNumber(j);
        setStep(0);
        int k = ranges[2 * state[0]];
        setFrameData(frames[k + j << 1], frames[(k + j << 1) + 1]);
        setNext(links[getFrameOffset() + 2]);
    }

    public final void setSelectionStart(int i)
    {
        state[5] = i;
    }

    public final void setSelectionEnd(int i)
    {
        state[6] = i;
    }

    private final void setStep(int i)
    {
        state[3] = i;
    }

    private final void setNext(int i)
    {
        state[4] = i;
    }

    private final void setFrameNumber(int i)
    {
        state[1] = i;
    }

    private final void setCount(int i)
    {
        state[2] = i;
    }

    public final void setLooping(boolean flag)
    {
        state[9] = flag ? 1 : 0;
    }

    private final void setIndex(int i)
    {
        state[0] = i;
    }

    private final void setFrameData(int i, int j)
    {
        state[7] = i;
        state[8] = j;
    }

    private final int getFrameOffset()
    {
        return state[7];
    }

    // Slots: 0 index, 1 frame number, 2 count, 3 step, 4 next, 5-6 selection, 7-8 frame data, 9 looping
    private int state[];
    private short ranges[];
    private short frames[];
    private short links[];
}
